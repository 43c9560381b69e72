/*
 * Callbacks that ProductsPresenter drives for one category list: pages of products with their cart
 * quantities, per-row button states and the row controls after cart changes.
 */
package com.beldalin.order.feature.products

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products

interface ProductsView : BaseView {
    fun populateProductsInView(
        response: List<Products>?, page: Int, totalPages: Int?, perPage: Int?,
        cartResp: CartResponse, configResponse: ConfigResponse
    )
    fun hideSwipeRefresh()
    fun disableAddBtn(position: Int)
    fun enableAddBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)
    /**
     * addToCartResponse is the changed line; cartResponse is the refreshed cart.
     */
    fun updateBtns(addToCartResponse: CartProduct?, position: Int, cartResponse: CartResponse)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    /**
     * Called after a failed update to restore the row's earlier quantity.
     */
    fun setPrevQnty(position: Int, previousQuantity: Int)
    fun showErrorMsgAndReloadApp(errorMsg: String?)
}
