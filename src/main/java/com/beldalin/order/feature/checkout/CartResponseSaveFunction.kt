/*
 * Adapts the orderInteractor's cart save into a flatMap step for GetCartAction. The fetched cart
 * goes into the view's database before ShowCartConsumer receives it.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

internal class CartResponseSaveFunction(private val action: GetCartAction, private val view: CheckoutView) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cart: CartResponse): Single<CartResponse>? {
        // Yields null when the presenter has no orderInteractor.
        return action.presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase)?.getSubscription()
    }
}
