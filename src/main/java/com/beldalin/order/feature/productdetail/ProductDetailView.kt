/*
 * Callbacks that ProductDetailPresenter drives for the detail sheet: loading states, the product
 * with its cart, related products, favourite state, cart-line controls, and closing or collapsing
 * the sheet on errors.
 */
package com.beldalin.order.feature.productdetail

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.Products

interface ProductDetailView : BaseView {
    fun showErrorMsgAndReloadApp(error: String?)
    fun disableAddBtn()
    fun enableAddBtn()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    /**
     * Receives the product already marked with its favourite state, together with the cart just
     * saved.
     */
    fun showProductDetailsInView(productResponse: Products, cartResponse: CartResponse, configResponse: ConfigResponse)
    fun showRelatedProductsInView(relatedProdResponse: ProductResponse?)
    fun showMoreRelatedProducts(response: ProductResponse?)
    fun showRelatedProductsSkeletonLoading()
    fun hideRelatedProductSkeletonLoading()
    fun collapseProductDetail()
    fun closeBottomSheet(msg: String?)
    fun enableFavBtns()
    fun changeFavIconColorToFavColor()
    fun changeFavIconColorGrey()
    fun changeIsFavToFalse()
    /**
     * favId is null when the add response carried no data; productId is the string id sent with
     * the request.
     */
    fun updateFavIdForThrProduct(favId: Int?, productId: String)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
    /**
     * productId is 0 when the cart line has no product.
     */
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
}
