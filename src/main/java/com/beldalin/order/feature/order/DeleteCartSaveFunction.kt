/*
 * Saves the reloaded cart to the app database through orderInteractor. The resulting Single, after
 * getSubscription, passes a CartResponse on to DeleteCartOfferFunction.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class DeleteCartSaveFunction(private val action: DeleteCartProductAction, private val orderView: OrderView) : Function<CartResponse, Single<CartResponse>> {

    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cartResp, orderView.getAppDatabase()).getSubscription()
    }
}
