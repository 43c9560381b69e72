package com.beldalin.order.feature.seeall

import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * The row already shows the new quantity; the screen's cart lines and badge follow the cart.
 */
class UpdateCartSuccessConsumer(private val view: SeeAllView, private val addToCartResponse: Ref.ObjectRef<CartProduct>) :
    Consumer<CartResponse> {
    override fun accept(cartResponse: CartResponse) {
        view.updateCartProductQuantityForMultiSku(addToCartResponse.element)
        view.showCartItemCount(cartResponse.cartProducts?.size ?: 0)
    }
}
