/*
 * Error handler for the delivery address and payment methods chain. It hides the skeleton, then
 * reloads the app on session expiry or shows the error layout.
 */
package com.beldalin.order.feature.checkout

import io.reactivex.functions.Consumer

class DeliveryAddrErrorConsumer(private val action: DeliveryAddrAndPaymentMethodsAction,private val view: CheckoutView): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        view.hideSkeletonLoading()
        // Session expiry is detected only by an exact match on the message text.
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.hideSkeletonLoading()
            view.showErrorLayout(action.presenter.showErrorMsgs(throwable.localizedMessage
                ?: "Something went wrong."))
        }
    }
}
