/*
 * Passes the saved cart to the view, together with the action's flag that says whether this was a
 * full load.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse

import io.reactivex.functions.Consumer

internal class ShowCartConsumer(private val action: GetCartAction, private val view: CheckoutView) : Consumer<CartResponse> {
    override fun accept(response: CartResponse?) {
        view.showCartResponseInView(response, action.toCallPmtAndDelivery)
    }
}
