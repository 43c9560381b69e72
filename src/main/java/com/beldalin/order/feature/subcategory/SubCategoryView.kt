/*
 * Declares the calls a presenter makes on the sub-category screen. The interface holds no state
 * and sets no order of calls, so each implementer decides how a call maps onto its views. Most
 * row-level calls carry only an Int position, so the implementer must resolve that position
 * against the list it last populated.
 */
package com.beldalin.order.feature.subcategory

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryById
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products

interface SubCategoryView : BaseView {
    fun showErrorMsgAndReloadApp(error: String?)
    fun goBackOnError(s: String)
    fun disableBtn(position: Int)
    fun enableBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)
    fun showCartItemCount(size: Int?)
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    /**
     * Gets the nullable add-to-cart result, the non-null full cart, the product id and its row
     * position.
     */
    fun showUpdateBtns(addToCartResponse: CartProduct?, productId: Int, position: Int, cartResponse: CartResponse)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct)
    /**
     * Receives the row position and the quantity to put back on that row.
     */
    fun showPreviousQuantity(updatePos: Int, prevQnty: Int)
    fun populateCategoryDetailsInView(category: CategoryById?)
    /**
     * Gets one page of products. totalPages and perPage may be null, and the cart and config come
     * with every page.
     */
    fun populateProductsInView(
        productList: List<Products>?, page: Int, totalPages: Int?, perPage: Int?,
        cartResp: CartResponse, configResponse: ConfigResponse
    )
    fun populateCategoriesFromDb(categoryResponse: CategoryResponse?, categoryId: Int)
    fun showProductDetailsInView(
        productResponse: ProductResponseObj?, cartResponse: CartResponse, configResponse: ConfigResponse,
        relatedProduct: List<Products>
    )
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun hideSwipeRefresh()
    fun updateFavIdOfThatProduct(favId: Int?)
    fun changeIsFavToFalse()
    fun changeFavIconColorGrey()
    fun changeFavIconColorToFavColor()
}
