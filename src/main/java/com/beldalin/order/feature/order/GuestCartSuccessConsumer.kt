/*
 * Final step of the guest cart chain. It reads the cart that GuestCartCartMapper left in the
 * shared ObjectRef and the config kept by GuestCartConfigMapper. It then merges the cart with the
 * offer products it receives and hands both to the view.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Shows the guest cart with the offers strip. The server's cart number is kept, so later cart
 * calls name the same cart.
 */
class GuestCartSuccessConsumer(
    val action: GuestCartViewAction,
    val cartResponse: Ref.ObjectRef<CartResponse>,
    val view: OrderView,
    val configResponse: Ref.ObjectRef<ConfigResponse>
) : Consumer<ProductResponse> {
    override fun accept(t: ProductResponse) {
        val context = action.presenter.context
        // A null cart number leaves the stored one unchanged.
        cartResponse.element.cartNumber?.let { PreferenceUtils.saveCartNumberToPreference(context, it) }
        // Saves the number of cart lines, or 0 when the line list is null.
        PreferenceUtils.saveCartCount(cartResponse.element.cartProducts?.size ?: 0, context)
        val list = action.presenter.reArrangeCartOfferList(cartResponse.element, t)
        view.showCartResponseInView(list, configResponse.element, false, cartResponse.element)
        view.hideSkeletonLoading()
    }
}
