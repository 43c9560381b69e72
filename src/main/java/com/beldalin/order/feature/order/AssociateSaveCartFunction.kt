/*
 * Saves the fetched cart to the view's local database through orderInteractor. It passes the
 * resulting Single, wrapped by getSubscription, on as the next step of the chain.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AssociateSaveCartFunction(
    private val action: AssociateApiCallAction,
    private val view: OrderView
) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return getSubscription(
            action.presenter.orderInteractor?.saveCartToDb(
                cartResp,
                view.appDatabase
            )
        )
    }

}
