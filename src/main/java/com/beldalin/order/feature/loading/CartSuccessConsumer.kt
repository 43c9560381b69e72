/*
 * The last consumer of the loading cart chain: it stores the cart's number and size, then leaves
 * the loading screen.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

/**
 * Saves the cart number and count, then opens main.
 */
class CartSuccessConsumer(private val owner: CartViewAction, private val view: LoadingView) : Consumer<CartResponse> {
    override fun accept(cartResponse: CartResponse) {
        // A missing cart number is stored as empty, and a missing product list is stored as a
        // count of zero.
        PreferenceUtils.saveCartNumberToPreference(owner.presenter.context, cartResponse.cartNumber ?: "")
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, owner.presenter.context)
        view.goToMainActivity()
    }
}
