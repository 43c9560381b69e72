/*
 * Error handler for the order-by-id chain. Session expiry, matched by exact message, clears all
 * data and reloads the app. Any other error shows the error layout, with a generic fallback text,
 * and flags a payment error.
 */
package com.beldalin.order.feature.checkout

import io.reactivex.functions.Consumer

class OrderByIdErrorConsumer(private val action: GetOrderByIdAction, private val view: CheckoutView) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.showErrorLayout( action.presenter.showErrorMsgs(
                throwable.localizedMessage
                    ?: "Something went wrong."
            ))
            view.showPaymentError()
        }
    }

}
