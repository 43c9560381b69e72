/*
 * Callbacks SearchPresenter drives: page 1 or a further page of products with the cart, config and
 * paging totals, the cart badge, per-row button states and controls addressed by list position,
 * and the two loaders plus the refresh spinner. It also declares favourite, multi-SKU quantity and
 * product-detail callbacks.
 */
package com.beldalin.order.feature.search

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products

interface SearchProductView : BaseView {
    /**
     * totalPages and perPage may be null when the response had no pagination.
     */
    fun populateSearchProductsInView(
        searchProducts: List<Products>?, cartResponse: CartResponse, configResponse: ConfigResponse, totalPages: Int?, perPage: Int?
    )
    fun populateMoreSearchProductsInView(
        searchListWithQuantity: List<Products>?, cartResp: CartResponse, configResponse: ConfigResponse, totalPages: Int?, perPage: Int?
    )
    /**
     * SearchPresenter passes the number of cart lines, or the count saved in preferences when
     * loading the cart fails.
     */
    fun showCartItemCount(size: Int?)
    fun hideSwipeRefresh()
    fun disableAddBtn(position: Int)
    fun enableAddBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    fun changeIsFavToFalse()
    fun changeFavIconColorGrey()
    fun changeFavIconColorToFavColor()
    fun updateFavIdForThrProduct(favId: Int?, productId: String)
    fun updateCartWithReqdValues(product: Products, quantity: String, previousQuantity: Int, position: Int)
    /**
     * Called with the quantity the row had before a failed update, and the row's position.
     */
    fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int)
    fun showProductDetailsInView(
        productResponseWithIsFavAdded: ProductResponseObj, cartRespWithSelectedUnitAnty: CartResponse, relatedProducts: List<Products>
    )
}
