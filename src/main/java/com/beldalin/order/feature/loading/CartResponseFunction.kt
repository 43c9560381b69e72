/*
 * A step of the loading cart chain that writes the cart returned by the API to the local database
 * before the chain goes on.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Stores the fetched cart in Room (tableCartResponse) and passes it on.
 */
class CartResponseFunction(private val owner: CartViewAction, private val view: LoadingView) :
    Function<CartResponse, Single<CartResponse>> {
    override fun apply(it: CartResponse): Single<CartResponse>? {
        return owner.presenter.orderInteractor?.saveCartToDb(it, view.appDatabase).getSubscription()
    }
}
