/*
 * Declares the methods a brands product screen exposes so results can be pushed into it. These
 * cover product pages along with cart and config data, the cart item count and quantity changes,
 * per-row button states, skeleton loading, and an error message.
 */
package com.beldalin.order.feature.brands

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.Products

interface BrandsView : BaseView {
    /**
     * Delivers the full productResponse together with its productList and page number, plus the
     * current cart and config responses, in a single call.
     */
    fun showBrandProductsInView(
        productResponse: ProductResponse,
        productList: List<Products>,
        page: Int,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    )

    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct)
    fun showCartItemCount(size: Int?)
    fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int)
    fun disableDeleteBtn(position: Int)
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse)
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse, position: Int)
    fun enableDeleteBtn(position: Int)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showErrorMsgAndReloadApp(errorMsg: String)
}
