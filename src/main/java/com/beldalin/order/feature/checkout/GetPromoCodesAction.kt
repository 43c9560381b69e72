/*
 * Requests the promo codes available for a cart when the network is up, showing a progress bar
 * that either consumer hides. When offline, it puts the no-network message in the promo code error
 * area instead.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.R
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class GetPromoCodesAction(
    val presenter: CheckoutPresenter,
    private val cartId: Int
) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // Shown before the request; PromoCodesSuccessConsumer and PromoCodesErrorConsumer both
            // hide it.
            view.showPromoCodeProgressBar()
            presenter.checkoutInteractor?.getAvailablePromoCodes(cartId)
                ?.getSubscription()
                ?.subscribe(
                    PromoCodesSuccessConsumer(view),
                    PromoCodesErrorConsumer(this,view)
                )
        } else {
            val errorMsg = presenter.context.getString(R.string.error_no_network)
            view.showPromoCodeErrorMsg(errorMsg)
        }
    }
}
