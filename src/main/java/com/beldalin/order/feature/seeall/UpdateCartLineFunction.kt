package com.beldalin.order.feature.seeall

import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Third step: the changed line takes the quantity of its line in the fresh cart.
 */
class UpdateCartLineFunction(
    private val action: UpdateCartAction,
    private val addToCartResponse: Ref.ObjectRef<CartProduct>,
    private val view: SeeAllView
) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cartResponse: CartResponse): Single<CartResponse> {
        cartResponse.cartProducts?.lastOrNull { it.id == action.cartProductId }?.let { addToCartResponse.element = it }
        return Single.just(cartResponse)
    }
}
