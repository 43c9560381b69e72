package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Saves the server's guest cart locally, so the offline cart matches it.
 */
class GuestCartResponseMapper(
    val action: GuestCartViewAction,
    val view: OrderView
) : Function<CartResponse, Single<CartResponse>?> {
    override fun apply(t: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(t, view.appDatabase).getSubscription()
    }
}
