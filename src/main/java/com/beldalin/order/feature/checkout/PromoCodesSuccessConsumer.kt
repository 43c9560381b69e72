/*
 * Success handler for promo code loading. It hides the progress bar and hands the received list,
 * which may be empty, to the view.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.AvailablePromoCode

import io.reactivex.functions.Consumer

class PromoCodesSuccessConsumer(private val view: CheckoutView) : Consumer<List<AvailablePromoCode>> {
    override fun accept(promoCodes: List<AvailablePromoCode>) {
        view.hidePromoCodeProgressBar()
        view.showPromoCodesInView(promoCodes)
    }
}
