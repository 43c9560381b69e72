/*
 * Second step of the home load: stores the categories for HomeRearrangeFunction, logs a "Home"
 * screen event, then requests home data for the owner's warehouse.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class HomeCategoryFunction(private val owner: HomeViewAction, private val categoryResponse: Ref.ObjectRef<CategoryResponse>) :
    Function<CategoryResponse, Single<HomeResponse>> {
    override fun apply(it: CategoryResponse): Single<HomeResponse>? {
        categoryResponse.element = it
        owner.eventLogs.screenEvent(
            owner.eventLogs.getCreateEvent(owner.activity),"Home",owner.activity,owner.txvView,
            "Home"
        )
        // A null interactor yields null here, and RxJava's flatMap turns that into an error for
        // HomeErrorConsumer.
        return owner.presenter.homeInteractor?.getHomeFromApi(owner.warehouseId)
    }
}
