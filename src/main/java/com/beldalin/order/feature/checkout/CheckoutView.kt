/*
 * Everything the checkout presenter and its step classes ask of the checkout screen. It covers
 * loading states: a skeleton, a linear bar around address saving, payment and cart confirmation,
 * and a separate promo-code bar. It also covers the cart, addresses, payment methods and promo
 * codes to show, and the outcomes of an order, from checkPayment after confirmation to
 * showOrderPlacedLayout after payment, plus the reload or session reset on errors.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.feature.shared.model.response.CouponResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethod

interface CheckoutView : BaseView {
    fun refreshDeliveryAddressList()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showErrorLayout(error: String)
    fun hideErrorLayout()
    fun showCartResponseInView(response: CartResponse?, toCallPmtAndDelivery: Boolean)
    fun goToDashboard(checkoutResponse: CheckoutResponse)
    fun collapseBottomSheet()
    fun setOrderNoteToEmpty()
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse)
    fun showPaymentMethodsInView(methods: List<PaymentMethod>?)
    fun usePromoCode(couponResponse: CouponResponse?)
    fun useOrderNote()
    fun clearPromoCode()
    fun showErrorPopUp()
    fun showOrderPlacedLayout()
    fun showPromoCodeErrorMsg(error: String)
    fun showPromoCodesInView(promoCodes: List<AvailablePromoCode>)
    fun showPaymentError()
    fun showPromoCodeProgressBar()
    fun hidePromoCodeProgressBar()
    fun reloadApp()
    fun checkPayment(checkoutResponse: CheckoutResponse)
    fun showErrorMsgAndReloadApp(localizedMessage: String?)
}
