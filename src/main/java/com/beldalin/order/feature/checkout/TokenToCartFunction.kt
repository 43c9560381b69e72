/*
 * Second step of GetCartAction. It turns the raw token into a bearer header, logs a "View Cart"
 * event, and requests the cart for the given warehouse.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class TokenToCartFunction(
        val action: GetCartAction,
        private val bearerToken: Ref.ObjectRef<String>,
        private val warehouseId: Int) : Function<String, Single<CartResponse>> {
    override fun apply(token: String): Single<CartResponse>? {
        // A token "abc" becomes "Bearer abc"; an empty token stays empty, with no prefix. The
        // result is written to the shared holder for later use.
        bearerToken.element = if (token != "") "Bearer $token" else token
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView, "Checkout", "View Cart")
        return action.presenter.orderInteractor?.getCart(bearerToken.element, warehouseId, action.presenter.context)
    }
}
