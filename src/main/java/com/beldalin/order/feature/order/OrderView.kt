/*
 * Callbacks the cart presenter and its actions use to drive the cart screen: loading indicators,
 * button states, rolling back a line's quantity, and reloading after cart errors.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.CartReArrangedModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface OrderView : BaseView {
    fun showCartFromDb(cartResponse: CartResponse, configResponse: ConfigResponse, isCartChanged: Boolean)
    fun showCartResponseInView(
        cartReArranged: List<CartReArrangedModel>,
        configResponse: ConfigResponse,
        isCartChanged: Boolean,
        cartResponse: CartResponse
    )
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showProgressBarInBtn()
    fun hideProgressBarInBtn()
    fun showLoginProgressLoading()
    fun hideLoginProgressLoading()
    fun showLinearLoadingDots()
    fun hideLinearLoadingDots()
    fun goToCheckoutActivity()
    fun doCheckoutOrGuestLogin()
    fun enableSignUpBtn()
    fun disableSignUpBtn()
    fun enableLoginBtn()
    fun disableLoginBtn()
    fun enableDeleteBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    /**
     * Called when a quantity change fails or there is no network, to put the line at
     * updatePosition back to previousQuantity.
     */
    fun showPreviousQuantity(previousQuantity: Int, updatePosition: Int)
    fun reloadAppDirectToMain()
    /**
     * Called after the stored cart number has been cleared, with the message to show before
     * reloading.
     */
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    /**
     * cartProduct is the line from the refreshed cart, or the PATCH result when the refreshed cart
     * lacks it.
     */
    fun updateCartItem(cartProduct: CartProduct?, updatePosition: Int, firstOrNot: String, cartResponse: CartResponse)
    fun collapseLoginBottomSheet()
    fun collapseSignUpBottomSheet()
    fun useUrl(url: String?, text: String)
}
