/*
 * First step after the stored config is read: stores the config in the holder that
 * HomeRearrangeFunction reads, logs a "Home" screen event labelled "Category", and requests the
 * categories for the owner's warehouse, which go to HomeCategoryFunction next.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class HomeConfigFunction(private val owner: HomeViewAction, private val configResponse: Ref.ObjectRef<ConfigResponse>): Function<ConfigResponse,Single<CategoryResponse>> {
    override fun apply(it: ConfigResponse):Single<CategoryResponse>? {
        configResponse.element = it
        owner.eventLogs.screenEvent(
            owner.eventLogs.getCreateEvent(owner.activity),"Home",owner.activity,owner.txvView,"Category"
        )
        return owner.presenter.categroyInteractor?.getCategoriesFromApi("",owner.warehouseId,1)
    }
}
