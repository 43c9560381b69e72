/*
 * Final step of the order-by-id chain. It turns the token into a bearer value, logs a checkout
 * screen event and requests the order with that value.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.OrderByIdResponse

import io.reactivex.Single

class OrderByIdStep(
    private val action: GetOrderByIdAction,
    private var bearerToken: String
) : io.reactivex.functions.Function<String, Single<OrderByIdResponse>> {
    override fun apply(token: String): Single<OrderByIdResponse>? {
        // A non-empty token "abc" becomes "Bearer abc". An empty token stays empty rather than
        // becoming "Bearer ".
        bearerToken = if (token != "") {
            "Bearer $token"
        } else
            token
        action.eventLogs.screenEvent(
            action.eventLogs.getCreateEvent(action.activity),
            "Checkout",
            action.activity,
            action.btnView,
            "Order Detail"
        )
        return action.presenter.orderHistoryInteractor?.getOrderById(bearerToken, action.orderId)
    }

}
