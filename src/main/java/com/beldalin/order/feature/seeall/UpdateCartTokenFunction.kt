/*
 * Turns the token into the updateCart request, using the values held by UpdateCartAction. Its
 * Single of the changed line and the cart feeds UpdateCartSaveFunction.
 */
package com.beldalin.order.feature.seeall

import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * First step: with the token, changes the quantity of the cart line, then fetches the cart.
 */
class UpdateCartTokenFunction(private val action: UpdateCartAction, private val cartId: Ref.ObjectRef<String>) :
    Function<String, Single<Pair<CartProduct, CartResponse>>> {
    override fun apply(token: String): Single<Pair<CartProduct, CartResponse>> {
        // cartId ends up holding bearer(token), the same value sent as updateCart's first
        // argument. The database argument is null, because saving happens in the next step.
        cartId.element = action.presenter.bearer(token)
        return action.presenter.productsInteractor.updateCart(
            cartId.element, action.warehouseId, action.cartProductId, action.quantity, action.note, action.presenter.context, null
        )
    }
}
