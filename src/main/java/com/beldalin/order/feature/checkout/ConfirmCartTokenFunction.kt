package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the bearer token for the cart step, then confirms the cart: DELETE cart/checkout with the
 * address, payment method, coupon code and note.
 */
internal class ConfirmCartTokenFunction(
    private val action: ConfirmCartAction,
    private val bearerToken: Ref.ObjectRef<String>
) : Function<String, Single<CheckoutResponse>> {
    override fun apply(token: String): Single<CheckoutResponse>? {
        bearerToken.element = if (token != "") "Bearer $token" else token
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView, "Checkout", "Confirm Cart")
        return action.presenter.checkoutInteractor?.confirmCart(
            bearerToken.element, action.deliveryAddressId, action.paymentMethodId, action.couponCode, action.note
        )
    }
}
