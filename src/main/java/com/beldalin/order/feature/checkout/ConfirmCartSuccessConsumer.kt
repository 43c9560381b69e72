package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * The order is placed: the cart count follows the emptied cart, and the payment, if any, starts.
 */
internal class ConfirmCartSuccessConsumer(
    private val action: ConfirmCartAction,
    private val view: CheckoutView,
    private val checkoutResponse: Ref.ObjectRef<CheckoutResponse>
) : Consumer<CartResponse> {
    override fun accept(cart: CartResponse) {
        view.hideLinearProgressLoading()
        PreferenceUtils.saveCartCount(cart.cartProducts?.size ?: 0, action.presenter.context)
        view.checkPayment(checkoutResponse.element)
    }
}
