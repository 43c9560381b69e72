/*
 * Finishes a successful delete. It restores the delete button and hides the dots, then merges the
 * reloaded cart from the shared Ref with the offer response. It updates the stored cart count and
 * the reload flag, redraws the list with the stored config and shows a toast.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class DeleteCartSuccessConsumer(private val action: DeleteCartProductAction, private val orderView: OrderView, private val cartResponse: Ref.ObjectRef<CartResponse>, private val configResponse: Ref.ObjectRef<ConfigResponse>) : Consumer<ProductResponse> {

    override fun accept(response: ProductResponse) {
        orderView.enableDeleteBtn(action.position)
        orderView.hideLinearLoadingDots()
        val productList = action.presenter.reArrangeCartOfferList(cartResponse.element, response)

        // Save cart count to preference
        PreferenceUtils.saveCartCount(cartResponse.element.cartProducts?.size ?: 0, action.context)

        // Save boolean in preference to reload the application
        PreferenceUtils.saveToReloadAPp(true, action.context)

        orderView.showCartResponseInView(productList, configResponse.element, true, cartResponse.element)

        orderView.showToast("Product has been deleted successfully.")
    }
}
