/*
 * Receives the cart in the guest cart chain and stores it in the shared ObjectRef for
 * GuestCartSuccessConsumer. It logs a cart-to-offer event, then requests page 1 of offer products,
 * 20 items, for the stored warehouse.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the saved cart, since from here the chain emits the offer products.
 */
class GuestCartCartMapper(
    val action: GuestCartViewAction,
    val cartResponse: Ref.ObjectRef<CartResponse>
) : Function<CartResponse, Single<ProductResponse>?> {
    override fun apply(t: CartResponse): Single<ProductResponse>? {
        cartResponse.element = t
        action.presenter.postEventEkLogs(action.eventLogs, action.orderActivity, action.btnLogin, "Cart", "Offer")
        // Yields null when the presenter's offerInteractor is null.
        return action.presenter.offerInteractor?.getOfferProductsFromApi(
            "", PreferenceUtils.getWarehouseIdFromPref(action.presenter.context), 20, 1
        )
    }
}
