package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the header ("Bearer <token>", or "" for a guest) and asks for the saved warehouse's cart.
 */
class CartTokenFunction(private val owner: CartViewAction, private val token: Ref.ObjectRef<String>) :
    Function<String, Single<CartResponse>> {
    override fun apply(it: String): Single<CartResponse>? {
        token.element = if (it != "") "Bearer $it" else ""
        return owner.presenter.orderInteractor?.getCart(
            token.element, PreferenceUtils.getWarehouseIdFromPref(owner.presenter.context), owner.presenter.context
        )
    }
}
