/*
 * Declares the callbacks a see-all presenter uses to drive its screen. They fill a first page or
 * append later pages of an app category's products, and toggle skeleton and bottom loading. They
 * also reflect cart changes on individual list rows. Cart actions such as UpdateCartAction call
 * these on the attached view, restoring a row's previous quantity when an update fails.
 */
package com.beldalin.order.feature.seeall

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AppCategoryResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products

interface  SeeAllView : BaseView {

    /**
     * Only the first page receives the cart response; later pages arrive through
     * showMoreAppCatProductsInView without it.
     */
    fun showAppCatProductsInView(appCat: AppCategoryResponse?, productList: List<Products>?, page: Int, cartResp: CartResponse, configResponse: ConfigResponse)
    fun showMoreAppCatProductsInView(appCat: AppCategoryResponse?, productList: List<Products>?, page: Int, configResponse: ConfigResponse)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()

    fun hideBottomLoading()
    /**
     * Every position parameter here is the adapter index of the product row being changed.
     */
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun setPreviousQuantityOnError(previousQuantity: Int, position: Int)
    fun showCartItemCount(size: Int?)
    fun disableBtn(position: Int)
    fun enableBtn(position: Int)
    fun showErrorMsgAndReloadApp(error: String?)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)
}
