/*
 * First step of the delete-cart chain: it stores the config in the shared Ref for
 * DeleteCartSuccessConsumer, then asks mainInteractor for a token. The resulting string feeds
 * DeleteCartTokenFunction.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartConfigFunction(private val action: DeleteCartProductAction, private val configResponse: Ref.ObjectRef<ConfigResponse>, private val orderView: OrderView) : Function<ConfigResponse, Single<String>> {

    override fun apply(config: ConfigResponse): Single<String>? {
        configResponse.element = config
        return action.presenter.mainInteractor?.getToken(orderView.getAppDatabase(), action.context, action.eventLogs, action.orderActivity, action.btnLogin, "Cart")
    }
}
