/*
 * The second step of the confirm-cart chain. ConfirmCartTokenFunction has already stored the
 * prefixed token in the shared Ref. This step stores the CheckoutResponse in its own Ref and
 * requests the cart with that token and the saved warehouse id.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the placed order for the success consumer, then fetches the cart the checkout emptied.
 */
internal class ConfirmCartCartFunction(
    private val action: ConfirmCartAction,
    private val checkoutResponse: Ref.ObjectRef<CheckoutResponse>,
    private val bearerToken: Ref.ObjectRef<String>
) : Function<CheckoutResponse, Single<CartResponse>> {
    override fun apply(response: CheckoutResponse): Single<CartResponse>? {
        // ConfirmCartSuccessConsumer later reads this value for checkPayment.
        checkoutResponse.element = response
        val context = action.presenter.context
        return action.presenter.orderInteractor?.getCart(bearerToken.element, PreferenceUtils.getWarehouseIdFromPref(context), context)
    }
}
