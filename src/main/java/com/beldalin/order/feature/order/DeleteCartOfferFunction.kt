/*
 * Last step of the delete-cart chain: it keeps the saved cart in the shared Ref, where
 * DeleteCartSuccessConsumer later reads it, then logs an "Offer" event and loads the offer
 * products.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartOfferFunction(private val action: DeleteCartProductAction, private val cartResponse: Ref.ObjectRef<CartResponse>) : Function<CartResponse, Single<ProductResponse>> {

    override fun apply(cartResp: CartResponse): Single<ProductResponse>? {
        cartResponse.element = cartResp
        // Post event logs
        action.presenter.postEventEkLogs(action.eventLogs, action.orderActivity, action.btnLogin, "Offer", "Cart")
        // The arguments are passed as they stand, with the warehouse id read from preferences;
        // DeleteCartSuccessConsumer merges the result with the cart.
        return action.presenter.offerInteractor?.getOfferProductsFromApi("", PreferenceUtils.getWarehouseIdFromPref(action.context), 20, 1)
    }
}
