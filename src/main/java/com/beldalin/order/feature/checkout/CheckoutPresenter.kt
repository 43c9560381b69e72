/*
 * Holds the interactors and disposables that the checkout step classes reach through this
 * presenter, and runs the shorter flows itself. Each flow here starts from bearerToken, which
 * fails at once when offline and otherwise logs the event and fetches the token. It then flatMaps
 * into one CheckoutInteractor call. Success hides the progress indicator and updates the view,
 * while failure goes through onError. attachView builds the four interactors and a fresh
 * CompositeDisposable, so it must run before any flow; each subscription is added to that
 * disposable.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.orderhistory.OrderHistoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.PostPaymentRequest
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the checkout screen. The longer chains are the step classes of this package; the
 * address, coupon and payment requests are single calls after the token.
 */
class CheckoutPresenter(var context: Context) : BasePresenter<CheckoutView>() {
    /**
     * These are public so the step classes can use them, and nullable because they stay null until
     * attachView. Every use goes through a safe call.
     */
    var mainInteractor: MainInteractor? = null
    var orderInteractor: OrderInteractor? = null
    var checkoutInteractor: CheckoutInteractor? = null
    var orderHistoryInteractor: OrderHistoryInteractor? = null

    override fun attachView(view: CheckoutView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        checkoutInteractor = CheckoutInteractor()
        orderHistoryInteractor = OrderHistoryInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun getCartFromApi(eventLogs: EventLogs, activity: Activity, btnView: View, toCallPmtAndDelivery: Boolean) {
        // Passing this lets the step object reach the presenter's interactors and context, as
        // ConfirmCartCartFunction does through action.presenter. ifViewAttached runs it only while
        // a view is attached.
        ifViewAttached(GetCartAction(this, toCallPmtAndDelivery, eventLogs, activity, btnView))
    }

    fun getDeliveryAddressAndPaymentMethods(eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached(DeliveryAddrAndPaymentMethodsAction(this, eventLogs, activity, btnView))
    }

    fun getPromoCodes(cartId: Int) {
        ifViewAttached(GetPromoCodesAction(this, cartId))
    }

    fun isOrderNoteValid(orderNote: String?) {
        ifViewAttached(OrderNoteValidityAction(orderNote))
    }

    fun confirmCart(
        deliveryAddressId: String, paymentMethodId: String, couponCode: String, note: String,
        eventLogs: EventLogs, activity: Activity, btnView: View
    ) {
        ifViewAttached(ConfirmCartAction(this, deliveryAddressId, eventLogs, activity, btnView, paymentMethodId, couponCode, note))
    }

    /**
     * Checks a placed order's payment status on the server (GetOrderByIdAction).
     */
    fun getOrderById(orderId: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached(GetOrderByIdAction(this, context, eventLogs, activity, btnView, orderId))
    }

    /**
     * "-1" means no address was saved or picked.
     */
    fun validateDeliveryAddress(deliveryAddressId: String, view: CheckoutView): Boolean {
        // Only the exact string "-1" is rejected; an empty id passes this check.
        if (deliveryAddressId == "-1") {
            view.showToast(context.getString(R.string.cart_select_delivery_address))
            return false
        }
        return true
    }

    fun postEventEkLogs(eventLogs: EventLogs?, activity: Activity?, view: View?, screenName: String, eventValue: String) {
        // When any of the three is null, logging is skipped silently and the caller carries on.
        if (eventLogs != null && activity != null && view != null) {
            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), screenName, activity, view, eventValue)
        }
    }

    fun checkCouponCode(cartId: Int, code: String, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            view.showPromoCodeProgressBar()
            bearerToken(view, eventLogs, activity, btnView, "Apply Promo Code")?.flatMap { token ->
                checkoutInteractor?.checkCouponCode(token, cartId, code)
            }.getSubscription()?.subscribe({ coupon ->
                view.hidePromoCodeProgressBar()
                // Both outcomes hide the promo-code bar first; on success the view receives the
                // server's CouponResponse.
                view.usePromoCode(coupon)
            }, { error ->
                view.hidePromoCodeProgressBar()
                // Coupon errors go to the promo field's own message rather than a popup, unless
                // the session has expired.
                onError(view, error) { view.showPromoCodeErrorMsg(it) }
            })?.let { compositeDisposable?.add(it) }
        }
    }

    fun postDeliveryAddress(
        title: String, lat: Double, lng: Double, isDefault: Boolean, eventLogs: EventLogs, activity: Activity,
        btnView: View, customer: String, phone: String, location: String
    ) {
        saveDeliveryAddress(null, title, lat, lng, isDefault, eventLogs, activity, btnView, customer, phone, location)
    }

    fun updateDeliveryAddress(
        addressId: Int, title: String, lat: Double, lng: Double, isDefault: Boolean, eventLogs: EventLogs,
        activity: Activity, btnView: View, customer: String, phone: String, location: String
    ) {
        saveDeliveryAddress(addressId, title, lat, lng, isDefault, eventLogs, activity, btnView, customer, phone, location)
    }

    /**
     * POST delivery-address for a new address, PATCH delivery-address/{id} for a saved one; then
     * the sheet closes and the addresses are loaded again.
     */
    private fun saveDeliveryAddress(
        addressId: Int?, title: String, lat: Double, lng: Double, isDefault: Boolean, eventLogs: EventLogs,
        activity: Activity, btnView: View, customer: String, phone: String, location: String
    ) {
        // The same body serves add and update. Latitude and longitude are sent as their toString
        // text, so 25.2 goes out as "25.2", while isDefault stays a Boolean.
        ifViewAttached { view ->
            val body = mapOf(
                "title" to title, "latitude" to lat.toString(), "longitude" to lng.toString(), "isDefault" to isDefault,
                "customer" to customer, "contactNo" to phone, "formattedAddress" to location
            )
            view.showLinearProgressLoading()
            // addressId decides both the logged event name and, below, whether the address is
            // posted or updated.
            bearerToken(view, eventLogs, activity, btnView, if (addressId == null) "Add Delivery Address" else "Update Delivery Address")
                ?.flatMap { token ->
                    if (addressId == null) checkoutInteractor?.postDeliveryAddress(token, body)
                    else checkoutInteractor?.updateDeliveryAddress(token, addressId, body)
                }.getSubscription()?.subscribe({
                    view.hideLinearProgressLoading()
                    // The sheet closes and the list reloads only after the server accepts the
                    // address. On failure the sheet stays open with its input.
                    view.collapseBottomSheet()
                    view.refreshDeliveryAddressList()
                }, { error ->
                    view.hideLinearProgressLoading()
                    // Address failures other than session expiry appear in a popup.
                    onError(view, error) { showMessagePop(it) }
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Records an online payment for the placed order; the order then shows as placed.
     */
    fun postPayment(request: PostPaymentRequest, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            view.showLinearProgressLoading()
            // The warehouse id is read from preferences when the token arrives, not when
            // postPayment is called.
            bearerToken(view, eventLogs, activity, btnView, "Payment")?.flatMap { token ->
                checkoutInteractor?.postPayment(token, PreferenceUtils.getWarehouseIdFromPref(context), request)
            }.getSubscription()?.subscribe({
                view.hideLinearProgressLoading()
                view.showOrderPlacedLayout()
            }, { error ->
                view.hideLinearProgressLoading()
                // showPaymentError takes no text, so the formatted message is not passed on and
                // the view shows its own payment error.
                onError(view, error) { view.showPaymentError() }
            })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * The token with its "Bearer " prefix; offline, the no-network error.
     */
    private fun bearerToken(view: CheckoutView, eventLogs: EventLogs, activity: Activity, btnView: View, eventValue: String): Single<String>? {
        // The network check runs before logging, so nothing is logged offline and the caller's
        // error path receives the no-network message.
        if (!GlobalUtils.isNetworkAvailable(context)) {
            return Single.error(Throwable(context.getString(R.string.error_no_network)))
        }
        postEventEkLogs(eventLogs, activity, btnView, "Checkout", eventValue)
        // The token fetch is logged under screen "Checkout". Only a non-empty token gets the
        // prefix: "abc" becomes "Bearer abc", while "" stays "".
        return mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Checkout")
            ?.map { if (it != "") "Bearer $it" else it }
    }

    private fun onError(view: CheckoutView, error: Throwable, show: (String) -> Unit) {
        // The session check matches the exact message. Any other error, with a null message
        // treated as "", is formatted by showErrorMsgs before the caller's display function
        // receives it.
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            show(showErrorMsgs(error.localizedMessage ?: ""))
        }
    }
}
