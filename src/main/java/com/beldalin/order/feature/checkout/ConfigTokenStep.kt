/*
 * A flatMap step in the order-by-id chain. It stores the incoming config in the holder shared with
 * GetOrderByIdAction, then replaces the stream with a token request.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single

import kotlin.jvm.internal.Ref

class ConfigTokenStep(
    private val action: GetOrderByIdAction,
    private val configResponse: Ref.ObjectRef<ConfigResponse>,
    private val view: CheckoutView
) : io.reactivex.functions.Function<ConfigResponse, Single<String>> {
    override fun apply(it: ConfigResponse): Single<String>? {
        this.configResponse.element = it
        // The token request reuses the action's context, event logs, activity and button, and it
        // is tagged with the "Order Detail" screen label.
        return action.presenter.mainInteractor?.getToken(
            view.getAppDatabase(),
            action.context,
            action.eventLogs,
            action.activity,
            action.btnView,
            "Order Detail"
        )
    }

}
