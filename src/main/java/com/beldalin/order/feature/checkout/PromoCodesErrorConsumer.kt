/*
 * Error handler for promo code loading. It hides the progress bar, then reloads the app on the
 * exact session-expiry message. Otherwise it shows the error under promo codes, falling back to an
 * empty message.
 */
package com.beldalin.order.feature.checkout

import io.reactivex.functions.Consumer

class PromoCodesErrorConsumer(private val action: GetPromoCodesAction,private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        view.hidePromoCodeProgressBar()
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.showPromoCodeErrorMsg(action.presenter.showErrorMsgs(throwable.localizedMessage
                ?: ""))
        }
    }
}
