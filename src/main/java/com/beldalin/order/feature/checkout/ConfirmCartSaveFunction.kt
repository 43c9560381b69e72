package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Saves the emptied cart locally, so the offline cart no longer shows the ordered lines.
 */
internal class ConfirmCartSaveFunction(
    private val action: ConfirmCartAction,
    private val view: CheckoutView
) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cart: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
    }
}
