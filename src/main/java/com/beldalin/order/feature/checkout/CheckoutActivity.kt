/*
 * Runs the checkout screen. It loads the cart, then the delivery addresses and payment methods,
 * and shows a price breakdown. The user picks one of up to three addresses, a payment method, a
 * promo code and an order note through four bottom sheets that share one overlay and one
 * back-press order. Placing the order sends the chosen ids, code and note to the presenter. Its
 * checkPayment callback then routes by payment method title to the eSewa SDK activity, the
 * Melderel checkout, a web view, or straight to the order-placed layout. Wallet results come back
 * through onActivityResult or a listener and are posted to the presenter as a PostPaymentRequest.
 * Fields such as orderID, paymentMethodId, deliveryAddressId, selectedPromoCode, cartResponse and
 * couponResponse are written by callbacks and read later by other methods, so each flow depends on
 * the ones before it having run.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.beldalin.order.R
import com.beldalin.order.feature.loading.LoadingActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.maps.MapActivity
import com.beldalin.order.feature.ordertrack.OrderTrackActivity
import com.beldalin.order.feature.scanner.ScannerActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.beldalin.order.feature.shared.adapter.PaymentMethodAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.request.PostPaymentRequest
import com.beldalin.order.feature.shared.model.request.PostPaymentRequestObj
import com.beldalin.order.feature.shared.model.response.AddressDetailResponse
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.feature.shared.model.response.CouponResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethod
import com.beldalin.order.feature.webview.WebViewActivity
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.disableForTwoSeconds
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.MediumButton
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.beldalin.order.utils.util.customviews.RegularButton
import com.beldalin.order.utils.util.customviews.RegularEditText
import com.beldalin.order.utils.util.customviews.RegularTextView
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.melderel.checkout.helper.Config
import com.melderel.checkout.helper.MelderelCheckOut
import com.melderel.checkout.helper.OnCheckOutListener
import com.melderel.checkout.helper.PaymentPreference
import com.squareup.picasso.Picasso
import org.json.JSONObject
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Serves both as the CheckoutView the presenter calls back and as the click listener for every
 * view registered in initListener, so one onClick dispatches every tap on the screen.
 */
class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener, CheckoutView {

    /**
     * The four sheet behaviors are assigned in onCreate. expandBottomSheet, collapseBottomSheet
     * and onBackPressed compare against them or read their state, so those methods may only run
     * after initialization.
     */
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    /**
     * Is "fromList" unless MapActivity returned another value. updateOrPostDeliveryAddress uses
     * latl and lng only when this equals "fromMap", and expandBottomSheet resets it each time the
     * address sheet opens, so a map pick made in an earlier sheet session is not reused.
     */
    private var fromMapOrList = "fromList"

    /**
     * Backing list handed to paymentMethodAdapter. It is refilled in place with clear and addAll,
     * so the adapter keeps the same list reference and notifyDataSetChanged picks up the new
     * contents.
     */
    private var paymentMethodsList: MutableList<PaymentMethod> = mutableListOf()

    /**
     * Backing list for availablePromoCodeAdapter, refilled in place. The isSelected flag on its
     * items marks the highlighted row, and at most one flag is set by the code here.
     */
    private var availablePromoCOdeList: MutableList<AvailablePromoCode> = mutableListOf()
    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter

    /**
     * A value of -1 means nothing chosen yet. setAddresses (for the default address) or a radio
     * selection sets deliveryAddressId. showPaymentMethodsInView (for the default method) or an
     * adapter click sets paymentMethodId. Both are sent to confirmCart as strings, so an unset id
     * goes out as "-1".
     */
    var deliveryAddressId = -1
    var paymentMethodId = -1

    /**
     * Holds the server's addresses in order. Indexes 0, 1 and 2 map to the three address rows, and
     * editClickPos and the selectRadioBtn methods index straight into it.
     */
    var deliveryAddressList: MutableList<DeliveryAddress?> = mutableListOf()
    /**
     * Coordinates from the last successful map result. clearDeliveryAddressFields nulls them when
     * a new address is started, and postDeliveryAddress sends 0.0 for a null value.
     */
    private var latl: Double? = null
    private var lng: Double? = null
    /**
     * Is -1 while adding a new address and 0 to 2 while editing that row. goToMapActivity and the
     * update branch of updateOrPostDeliveryAddress read it as an index into deliveryAddressList.
     */
    var editClickPos = -1

    /**
     * isMelderelSelected is true from opening the Melderel checkout until its success callback.
     */
    var isMelderelSelected = false

    /**
     * productId, totalAmount and referenceId are filled by the JSON parsers and then passed to
     * getPostPaymentReq. orderID is set by checkPayment and read by every payment flow after it.
     */
    var productId: String? = null
    var totalAmount: String? = null
    var referenceId: String? = null
    var orderID: String? = null

    /**
     * Starts as an empty object, so reads such as cartResponse.id or cartResponse.total need no
     * null check. showCartResponseInView replaces it only with a non-null response.
     */
    var cartResponse: CartResponse = CartResponse()
    var checkoutResponse: CheckoutResponse? = null
    /**
     * Replaced by a non-null coupon in usePromoCode and reset to an empty object in
     * deselectSelectedPromoCode. getToTalPrice reads its total while a promo code is selected.
     */
    var couponResponse: CouponResponse = CouponResponse()

    /**
     * Overwritten in showCartResponseInView from the "currency" intent extra, becoming an empty
     * string when that extra is missing. setPaymentDetails formats with this field, while
     * showCartResponseInView formats with the extra directly.
     */
    var currency = "NRs"
    /**
     * Is null before any code is applied and "" after one is removed. getToTalPrice and
     * doCOnfirmCartApiCall treat both as no code.
     */
    var selectedPromoCode: String? = null
    var eventLogs: EventLogs = EventLogs()
    var deliveryAddressTitle = ""
    /**
     * Set by showOrderPlacedLayout. From then on, back press reloads the app instead of returning
     * to the cart.
     */
    var isOrderPlaced = false
    var orderNote: String? = null
    /**
     * paymentMethod is the display title and only changes on an adapter click. paymentMethodName
     * is what checkPayment routes on and what the web view gets as its title.
     * showPaymentMethodsInView sets the name for the default method but leaves paymentMethod as it
     * was.
     */
    var paymentMethod: String? = "Cash On Delivery"
    var paymentMethodName: String? = null

    /**
     * Has an empty body, so a call to it changes nothing on screen.
     */
    override fun showErrorDialog(errorMsg: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every later step in onCreate looks views up with
        // findViewById.
        setContentView(R.layout.activity_checkout)

        eventLogs = EventLogs.getInstance()

        loadImagesFromAssets()

        // Requests the cart with the flag true, so the cart callback also refreshes addresses and
        // payment methods.
        getPaymentDetailsFromIntent(true)

        initToolbar()
        initListener()
        initAddDeliveryAddressBottomSheet()
        initPaymentMethodsBottomSheet()
        initPromoCodeBottomSheet()
        initAddOrderNoteBottomSheet()
        // Creates the two adapters over the backing lists. showPaymentMethodsInView,
        // showPromoCodesInView and the promo helpers call notifyDataSetChanged on them.
        initPaymentMethodsRecyclerView()
        initPromoCodeRecyclerView()
    }

    override fun createPresenter(): CheckoutPresenter {
        return CheckoutPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // isMelderelSelected is set as the Melderel checkout opens, and only Melderel onSuccess
        // clears it. Returning here while it is still true, with an address id set, switches to the
        // placed layout and shows the payment error dialog.
        if (deliveryAddressId != -1 && isMelderelSelected) {
            showPaymentError()
        }
    }

    override fun refreshDeliveryAddressList() {
        // Fetches the delivery addresses and payment methods. It runs when showCartResponseInView
        // gets toCallPmtAndDelivery true.
        presenter.getDeliveryAddressAndPaymentMethods(
            eventLogs, this,
            findViewById(R.id.btnPlaceOrder)
        )

    }


    /**
     * Re-enables the place-order button together with revealing the content. showSkeletonLoading
     * disables it, so no order can be placed while the shimmer is shown.
     */
    override fun hideSkeletonLoading() {
        findViewById<Button>(R.id.btnPlaceOrder)?.isEnabled = true
        findViewById<ShimmerFrameLayout>(R.id.lnlCheckoutShimmer)?.viewGone()
        findViewById<LinearLayout>(R.id.lnlCheckout)?.viewVisible()
    }


    override fun showSkeletonLoading() {
        findViewById<Button>(R.id.btnPlaceOrder)?.isEnabled = false
        findViewById<ShimmerFrameLayout>(R.id.lnlCheckoutShimmer)?.viewVisible()
        findViewById<LinearLayout>(R.id.lnlCheckout)?.viewGone()
    }

    /**
     * The retry frame contains btnRetry, whose click reloads the cart with addresses and payment
     * methods.
     */
    override fun showErrorLayout(error: String) {
        findViewById<FrameLayout>(R.id.frlRetry)?.viewVisible()
        findViewById<MediumTextView>(R.id.txvErrorMsg)?.text = error
    }

    override fun hideErrorLayout() {
        findViewById<FrameLayout>(R.id.frlRetry)?.viewGone()
    }

    /**
     * A null response keeps the previous cartResponse, so the amounts below re-render from the
     * last known cart. Each null amount is shown as 0.0.
     */
    override fun showCartResponseInView(response: CartResponse?, toCallPmtAndDelivery: Boolean) {

        if(response != null){
            cartResponse = response
        }
        val currencyExtra = intent.getStringExtra("currency")
        currency = currencyExtra ?: ""

        // Is true on create and retry, and false when a promo code is removed, so removal
        // refreshes only the prices.
        if(toCallPmtAndDelivery) {
            refreshDeliveryAddressList()
        }

        val discount = cartResponse.discount
        val orderAmount = cartResponse.orderAmount
        val subTotal = cartResponse.subTotal
        val deliveryCharge = cartResponse.deliveryCharge

        val total = cartResponse.total
        val offerDiscount = cartResponse.offerDiscount
        val deliveryDiscount = cartResponse.deliveryDiscount

        // These labels take currencyExtra straight from the intent, not the currency field set two
        // lines above.
        findViewById<MediumTextView>(R.id.txvItemTotalPrice)?.text =
            getString(R.string.nrs_amount, currencyExtra, GlobalUtils.formatNumber((orderAmount ?: 0.0)))

        findViewById<MediumTextView>(R.id.txvDeliveryChargePrice)?.text =
            getString(R.string.nrs_amount, currencyExtra, GlobalUtils.formatNumber(deliveryCharge ?: 0.0))

        findViewById<MediumTextView>(R.id.txvOfferDiscountPrice)?.text =
            getString(R.string.nrs_amount_minus, currencyExtra, GlobalUtils.formatNumber(offerDiscount ?: 0.0))

        findViewById<MediumTextView>(R.id.txvDiscountPrice)?.text =
            getString(R.string.nrs_amount_minus, currencyExtra, GlobalUtils.formatNumber(discount ?: 0.0))

        findViewById<MediumTextView>(R.id.txvDeliveryDiscountPrice)?.text =
            getString(R.string.nrs_amount_minus, currencyExtra, GlobalUtils.formatNumber(deliveryDiscount ?: 0.0))

        findViewById<TextView>(R.id.txvGrandPrice)?.text =
            getString(R.string.nrs_amount, currencyExtra, GlobalUtils.formatNumber(total ?: 0.0))

        findViewById<MediumTextView>(R.id.txvItemSubTotalPrice)?.text =
            getString(R.string.nrs_amount, currencyExtra, GlobalUtils.formatNumber(subTotal ?: 0.0))

        // The subtotal row is always shown once a cart has been rendered. The three discount rows
        // below are hidden when their amount is null or exactly zero.
        findViewById<RelativeLayout>(R.id.rllItemSubTotal)?.viewVisible()

        showHidePaymentDetails(discount, findViewById(R.id.rllDiscount))
        showHidePaymentDetails(offerDiscount, findViewById(R.id.rllOfferDiscount))
        showHidePaymentDetails(deliveryDiscount, findViewById(R.id.rllDeliveryDiscount))
    }


    /**
     * Matches the tapped view by identity against fresh findViewById lookups. The first matching
     * branch runs, and an unmatched view is ignored.
     */
    override fun onClick(view: View?) {

        when {
            view == findViewById<MediumTextView>(R.id.txvAddDeliveryAddress) -> {
                // Setting editClickPos to -1 and the button text to "confirm" steers
                // updateOrPostDeliveryAddress into posting a new address, because that method
                // decides by the button text.
                editClickPos = -1
                findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.text =
                    getString(R.string.confirm)
                clearDeliveryAddressFields()
                findViewById<MediumTextView>(R.id.txvAddDeliveryAddressTitle)?.text =
                    getString(R.string.add_delivery_address)

                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            // Both the location field and its layout open the map, so a tap on either part reaches
            // MapActivity.
            view == findViewById<TextInputLayout>(R.id.tilAddressLocation) -> {
                goToMapActivity()
            }
            view == findViewById<RegularEditText>(R.id.edtAddressLocation) -> {
                goToMapActivity()
            }
            view == findViewById<MediumButton>(R.id.btnPostDeliveryAddress) -> {
                findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.disableForTwoSeconds()
                updateOrPostDeliveryAddress()
            }
            // The row and its radio button call the same selector, which sets deliveryAddressId
            // and deliveryAddressTitle for that index.
            view == findViewById<RelativeLayout>(R.id.rllAddressOne) -> {
                selectRadioBtnOne()
            }
            view == findViewById<RelativeLayout>(R.id.rllAddressTwo) -> {
                selectRadioBtnTwo()
            }
            view == findViewById<RelativeLayout>(R.id.rllAddressThree) -> {
                selectRadioBtnThree()
            }
            view == findViewById<ImageButton>(R.id.rdbAddressOne) -> {
                selectRadioBtnOne()
            }
            view == findViewById<ImageButton>(R.id.rdbAddressTwo) -> {
                selectRadioBtnTwo()
            }
            view == findViewById<ImageButton>(R.id.rdbAddressThree) -> {
                selectRadioBtnThree()
            }

            view == findViewById<RelativeLayout>(R.id.rllDefaultPaymentMethod) -> {
                expandBottomSheet(paymentMethodsBottomSheetBehavior)
            }
            view == findViewById<View>(R.id.viewTransparentLayout) -> {
                collapseBottomSheet()
            }

            // The sheet opens only while the label still shows the add prompt. Once a code is
            // applied the label shows the code, and removal goes through imvClosePromoCode
            // instead.
            view == findViewById<MediumTextView>(R.id.txvAddPromoCode) -> {
                if (findViewById<MediumTextView>(R.id.txvAddPromoCode)?.text == getString(R.string.add_promo_code)) {
                    expandBottomSheet(promoCodeBottomSheetBehavior)
                }
            }

            view == findViewById<Button>(R.id.btnPlaceOrder) -> {
                findViewById<Button>(R.id.btnPlaceOrder)?.disableForTwoSeconds()
                // Sends the current address, payment method, promo code and note selections to the
                // presenter.
                doCOnfirmCartApiCall()
            }

            view == findViewById<RegularTextView>(R.id.txvEditAddressOne) -> {
                // editClickPos is set before setDetailsOfAddresses, which switches the button to
                // "update" so the next submit edits this row.
                editClickPos = 0
                setDetailsOfAddresses(0)

                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            view == findViewById<RegularTextView>(R.id.txvEditAddressTwo) -> {
                editClickPos = 1
                setDetailsOfAddresses(1)

                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            view == findViewById<RegularTextView>(R.id.txvEditAddressThree) -> {
                editClickPos = 2
                setDetailsOfAddresses(2)

                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }

            view == findViewById<MediumTextView>(R.id.txvTrackYourOrder) -> {

                // The order fields come from the last checkoutResponse and are null if no order
                // response has been stored yet.
                val intent = Intent(this, OrderTrackActivity::class.java)
                intent.putExtra("orderId", checkoutResponse?.id)
                intent.putExtra("orderNumber", checkoutResponse?.orderNumber)
                intent.putExtra("orderStatus", checkoutResponse?.status)
                startActivity(intent)

            }
            view == findViewById<Button>(R.id.btnContinueShoppingOrderPlced) -> {
                reloadApp()
            }
            view == findViewById<MediumButton>(R.id.btnApplyPromoCode) -> {
               findViewById<MediumButton>(R.id.btnApplyPromoCode)?.disableForTwoSeconds()

                hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
                // The cart id, or 0 when the cart has none, is sent together with the trimmed text
                // from the promo field.
                val couponID = cartResponse.id ?: 0
                val couponValue = findViewById<RegularEditText>(R.id.edtPromoCodeToApply).text.toString().trim()

                presenter.checkCouponCode(
                    couponID, couponValue, eventLogs, this,
                    findViewById(R.id.btnPlaceOrder)
                )

            }
            view == findViewById<RegularButton>(R.id.btnRetry) -> {
                getPaymentDetailsFromIntent(true)
            }

            view == findViewById<RelativeLayout>(R.id.rllAddAddress) -> {
                hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
            }

            view == findViewById<ImageView>(R.id.imvClosePromoCode) -> {
                // Refetches the cart without reloading addresses and methods, so the cart amounts
                // replace the coupon amounts. deselectSelectedPromoCode then clears the code, so
                // getToTalPrice falls back to the cart total.
                getPaymentDetailsFromIntent(false)
                findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
                collapseBottomSheet()
                findViewById<MediumTextView>(R.id.txvAddPromoCode)?.text =
                    getString(R.string.add_promo_code)
                deselectSelectedPromoCode()
                findViewById<ImageView>(R.id.imvClosePromoCode)?.viewGone()

                showToast(getString(R.string.promo_code_remove_success))
            }

            view == findViewById<MediumTextView>(R.id.txvAddOrderNote) -> {
                expandBottomSheet(orderNoteBottomSheetBehavior)
            }

            view == findViewById<MediumButton>(R.id.btnAddOrderNote) -> {
                // Only passes the trimmed text for checking. orderNote changes later, when
                // useOrderNote or setOrderNoteToEmpty runs.
                presenter?.isOrderNoteValid(findViewById<RegularEditText>(R.id.edtOrderNote)?.text?.toString()?.trim())
            }

            view == findViewById<ImageView>(R.id.imvREmoveOrderNote) -> {
                findViewById<RegularEditText>(R.id.edtOrderNote)?.text?.clear()
                // The note is reset to "" rather than null. doCOnfirmCartApiCall sends "" in
                // either case.
                orderNote = ""
                findViewById<MediumTextView>(R.id.txvAddOrderNote)?.text =
                    getString(R.string.add_order_note)
                findViewById<ImageView>(R.id.imvREmoveOrderNote)?.viewGone()
                showToast(getString(R.string.order_note_remove_success))
            }
        }
    }

    override fun goToDashboard(checkoutResponse: CheckoutResponse) {
        // Stores the response before switching layouts, so the order number label and the
        // track-order click can read it.
        this.checkoutResponse = checkoutResponse
        showOrderPlacedLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == IntentConstants.mapIntentConstant && resultCode == Activity.RESULT_OK) {
            latl = data?.getStringExtra("lat")?.toDouble()
            lng = data?.getStringExtra("lng")?.toDouble()
            fromMapOrList = data?.getStringExtra("fromMapOrList") ?: "fromList"
            findViewById<RegularEditText>(R.id.edtAddressLocation)
                ?.setText(data?.getStringExtra("address"))

            // Focus moves to the customer name once the location text is filled in.
            findViewById<RegularEditText>(R.id.edtCustomerName)
                ?.requestFocus()

        }else if (requestCode == 1500) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Request code 1500 is the one esewaPayment starts with. On success, the SDK's
                    // confirmation string is parsed into a request and posted to the presenter.
                    val proofOfPayment = data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                    Log.i("Proof of Payment", proofOfPayment ?: "RESULT_OK")
                    val request = getEsewaDataFromJson(proofOfPayment)
                    presenter.postPayment(
                        request,
                        eventLogs, this, findViewById(R.id.btnPlaceOrder)
                    )
                }
                Activity.RESULT_CANCELED -> {
                    // A cancelled eSewa payment still shows the order-placed layout, followed by
                    // the payment error pop-up.
                    showPaymentError()
                }
                // eSewa reports invalid payment extras with result code 2
                2 -> {
                    val proofOfPayment = data!!.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                        ?: "RESULT_EXTRAS_INVALID"
                    Log.i("Proof of Payment", proofOfPayment)
                    showPaymentError()
                }

            }
        }

        else if(requestCode == 5999 && resultCode == Activity.RESULT_OK){
            val status = data?.getStringExtra("paymentSuccessOrError")
            // Only the exact status "success" counts, and then the server's payment status decides.
            // Any other value, including a missing extra, shows the payment error.
            if(status == "success"){
                // The order id is fetched as an Int, falling back to 0 when orderID is null or not
                // numeric.
                presenter.getOrderById(orderID?.toIntOrNull() ?: 0, eventLogs, this, findViewById(R.id.btnPlaceOrder))
            }else{
                showPaymentError()
            }
        }
        else if(requestCode == IntentConstants.qrScanIntentConstant && resultCode == Activity.RESULT_OK){
            // The scanned code only fills the promo field. It is applied when the user taps the
            // apply button.
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(data?.getStringExtra("scannedPromoCode"))
        }

        // super runs after every branch, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow routes through onBackPressed, so an open sheet closes before the
        // activity is left.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun collapseBottomSheet() {
        // Only the first expanded sheet, checked in the order address, payment, promo, note, is
        // collapsed. The state callback set in initBottomSheets also hides the keyboard on each
        // state change.
        if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (paymentMethodsBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (promoCodeBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
            promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
        } else if (orderNoteBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun setOrderNoteToEmpty() {
        // Clears the stored note and restores the add prompt, but leaves the note field's text as
        // it is.
        orderNote = ""
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.text = getString(R.string.add_order_note)
    }

    override fun hideLinearProgressLoading() {
        findViewById<View>(R.id.rllLoading)?.viewGone()
    }

    override fun showLinearProgressLoading() {
        findViewById<View>(R.id.rllLoading)?.viewVisible()
    }

    override fun onBackPressed() {
        // Priority runs: a placed order reloads the app; otherwise the promo, address, payment or
        // note sheet is collapsed if expanded. Only when none is open does the activity finish,
        // returning RESULT_OK with toReloadCart true to whatever started it.
        when {
            isOrderPlaced -> {
                reloadApp()
            }
            promoCodeBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            paymentMethodsBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            orderNoteBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            else -> {
                val intent = Intent()
                intent.putExtra("toReloadCart", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse) {


        // A null or empty list takes the else branch below. That branch hides all rows and leaves
        // deliveryAddressList unchanged.
        val data = deliveryAddressResponse.data

        if (data != null && data.isNotEmpty()) {

            // The list is rebuilt from the response each time, so indexes 0 to 2 always match the
            // current rows.
            deliveryAddressList.clear()

            for (i in 0 until data.size) {
                deliveryAddressList.add(data[i])
            }

            findViewById<View>(R.id.vwSeparator)?.viewVisible()

            // Shows one row per address. With three, the add link is hidden, so no fourth address
            // can be started from this screen. A list longer than three matches no branch, so row
            // visibility and labels stay as they were.
            when (deliveryAddressList.size) {
                1 -> {
                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewGone()
                    findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewGone()

                    // setAddresses also sets deliveryAddressId when the address is marked default.
                    // If no shown address is default, the id keeps its previous value.
                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )


                }
                2 -> {

                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewGone()

                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )

                    setAddresses(
                        deliveryAddressList[1],
                        findViewById(R.id.txvAddressTwoTitle),
                        findViewById(R.id.txvLocationTwo),
                        findViewById(R.id.rdbAddressTwo)
                    )

                }
                3 -> {

                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )

                    setAddresses(
                        deliveryAddressList[1],
                        findViewById(R.id.txvAddressTwoTitle),
                        findViewById(R.id.txvLocationTwo),
                        findViewById(R.id.rdbAddressTwo)
                    )

                    setAddresses(
                        deliveryAddressList[2],
                        findViewById(R.id.txvAddressThreeTitle),
                        findViewById(R.id.txvLocationThree),
                        findViewById(R.id.rdbAddressThree)
                    )

                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewGone()

                    findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewVisible()



                }
            }


        } else {
            findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewGone()

            findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()

            findViewById<View>(R.id.vwSeparator)?.viewGone()

        }

    }

    override fun showPaymentMethodsInView(methods: List<PaymentMethod>?) {
        // A null or empty list leaves the current list and selection untouched.
        if (!methods.isNullOrEmpty()) {
            paymentMethodsList.clear()
            paymentMethodsList.addAll(methods)
            paymentMethodAdapter.notifyDataSetChanged()

            // The loop does not stop at the first default, so if several are marked default the
            // last one supplies the label, icon, id and name. With none marked, paymentMethodId
            // stays -1.
            for (i in 0 until methods.size) {
                if (methods[i]._default == true) {
                    findViewById<RegularTextView>(R.id.txvDefaultPaymentMethod)?.text =
                        methods[i].title

                    if (methods[i].icon != null) {
                        Picasso.get().load(methods[i].icon)
                            .into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
                    }

                    // A null id becomes 0 and a null title becomes "".
                    paymentMethodId = methods[i].id ?: 0
                    paymentMethodName = methods[i].title ?: ""
                }
            }

        }
    }

    override fun usePromoCode(couponResponse: CouponResponse?) {

        // A null response keeps the previous couponResponse, but selectedPromoCode below is still
        // set from the null response, to null.
        if(couponResponse != null) {
            this@CheckoutActivity.couponResponse = couponResponse
        }

        selectedPromoCode = couponResponse?.code

        // The label now shows the code instead of the add prompt. This blocks the txvAddPromoCode
        // click from reopening the sheet until the code is removed.
        findViewById<MediumTextView>(R.id.txvAddPromoCode)?.text = couponResponse?.code
        collapseBottomSheet()
        setPaymentDetails(couponResponse)
        selectSelectedPromoCOde()

        findViewById<ImageView>(R.id.imvClosePromoCode)?.viewVisible()
    }

    override fun useOrderNote() {
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        // The note is read again from the field at this moment, so it holds whatever the field
        // contains when this view call arrives.
        orderNote = findViewById<RegularEditText>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.text =
            findViewById<RegularEditText>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<ImageView>(R.id.imvREmoveOrderNote)?.viewVisible()
        collapseBottomSheet()
        showToast(getString(R.string.order_note_added_successfully))

    }

    override fun clearPromoCode() {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
    }

    override fun showErrorPopUp() {
        // The message resource is formatted with the app name.
        showMessagePop(
            getString(R.string.payment_error, getString(R.string.app_name))
        )
    }

    override fun showOrderPlacedLayout() {
        // isOrderPlaced switches back-press behavior to reloading the app. Hiding the place-order
        // button prevents a second submit. The shimmer is hidden and the content shown, in case
        // loading was still on screen.
        isOrderPlaced = true
        findViewById<RelativeLayout>(R.id.rllOrderPlaced)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllPlaceOrderButton)?.viewGone()
        findViewById<ShimmerFrameLayout>(R.id.lnlCheckoutShimmer)?.viewGone()
        findViewById<LinearLayout>(R.id.lnlCheckout)?.viewVisible()
        findViewById<RegularTextView>(R.id.txvOrderId)?.text =
            getString(R.string.order_number, checkoutResponse?.orderNumber)
    }

    override fun showPromoCodeErrorMsg(error: String) {
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.text = error
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()
    }

    override fun showPromoCodesInView(promoCodes: List<AvailablePromoCode>) {
        if (promoCodes.isNotEmpty()) {

            // Re-highlights the applied code in the fresh list unless the code was removed and set
            // to "".
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewGone()

            availablePromoCOdeList.clear()
            availablePromoCOdeList.addAll(promoCodes)
            availablePromoCodeAdapter.notifyDataSetChanged()

            if(selectedPromoCode != ""){
                selectSelectedPromoCOde()
            }

        } else {
            // An empty list shows a "no promo code" message in the error text view.
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.text =
                getString(R.string.no_promo_code)
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()
        }
    }

    override fun showPaymentError() {
        // A failed or cancelled payment still switches to the order-placed layout, then shows the
        // error pop-up on top of it.
        showOrderPlacedLayout()
        showErrorPopUp()
    }

    override fun hidePromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewGone()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewVisible()
    }

    override fun showPromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewVisible()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewGone()
    }

    private fun setDetailsOfAddresses(pos: Int) {
        findViewById<MediumTextView>(R.id.txvAddDeliveryAddressTitle)?.text =
            getString(R.string.update_delivery_address)

        // The location text comes from the stored formatted address, or from a geocoder lookup
        // when none is stored.
        val formattedAddress = getFormattedOrAddrFromLatLng(deliveryAddressList[pos])

        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText(formattedAddress)
        findViewById<RegularEditText>(R.id.edtAddressTitle).setText(deliveryAddressList[pos]?.title)
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText(deliveryAddressList[pos]?.customer)
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText(deliveryAddressList[pos]?.contactNo)

        // The "update" text is the flag updateOrPostDeliveryAddress checks to pick the update
        // path.
        findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.text = getString(R.string.update)


    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        title = getString(R.string.checkout)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.setOnClickListener(this)
        findViewById<TextInputLayout>(R.id.tilAddressLocation)?.setOnClickListener(this)
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressOne)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressTwo)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressThree)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressOne)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressTwo)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressThree)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllDefaultPaymentMethod)?.setOnClickListener(this)
        findViewById<View>(R.id.viewTransparentLayout)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvAddPromoCode)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnPlaceOrder)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressOne)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressTwo)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressThree)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnContinueShoppingOrderPlced)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvTrackYourOrder)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnApplyPromoCode)?.setOnClickListener(this)
        findViewById<RegularButton>(R.id.btnRetry)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddAddress)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imvClosePromoCode)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnAddOrderNote)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imvREmoveOrderNote)?.setOnClickListener(this)

        initPromoCodeEditText()
    }

    private fun initPromoCodeEditText() {
        // Uses the screen-space rawX against the field's right edge minus the end drawable's
        // width. For example, with right at 1000 and a 60-wide drawable, an ACTION_UP at rawX 940
        // or more opens the scanner.
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply).setOnTouchListener { _, event ->

            if (event.action == MotionEvent.ACTION_UP) {
                // a tap on the right-hand drawable opens the scanner
                if (event.rawX >= (findViewById<RegularEditText>(R.id.edtPromoCodeToApply).right - findViewById<RegularEditText>(R.id.edtPromoCodeToApply).compoundDrawables[2].bounds.width())) {

                    val intent = Intent(this, ScannerActivity::class.java)
                    startActivityForResult(intent, IntentConstants.qrScanIntentConstant)

                    // Returning true consumes the tap so the field does not also handle it. Any
                    // other touch returns false and editing works normally.
                    return@setOnTouchListener true
                }
            }

            false
        }
    }

    private fun expandBottomSheet(bottomsheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        // Opening the address sheet resets fromMapOrList, so an earlier map pick is not reused.
        // Opening the promo sheet refetches the promo codes for the cart id each time, using 0
        // when the cart has no id.
        if (bottomsheetBehavior == deliveryAddressBottomSheetBehavior) {
            fromMapOrList = "fromList"
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomsheetBehavior == paymentMethodsBottomSheetBehavior) {
            paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomsheetBehavior == promoCodeBottomSheetBehavior) {
            promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            presenter?.getPromoCodes(cartResponse.id ?: 0)
        } else if (bottomsheetBehavior == orderNoteBottomSheetBehavior) {
            orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun initAddDeliveryAddressBottomSheet() {
        // Every sheet gets the same callback from initBottomSheets, so all four share the overlay
        // and keyboard handling.
        deliveryAddressBottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.rllAddDeliveryAddress))

        initBottomSheets(deliveryAddressBottomSheetBehavior)
    }

    private fun initPaymentMethodsBottomSheet() {
        paymentMethodsBottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.rllChoosePaymentMethods))

        initBottomSheets(paymentMethodsBottomSheetBehavior)
    }

    private fun initPromoCodeBottomSheet() {
        promoCodeBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllPromoCodes))

        initBottomSheets(promoCodeBottomSheetBehavior)
    }

    private fun initAddOrderNoteBottomSheet() {
        orderNoteBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllOrderNote))
        initBottomSheets(orderNoteBottomSheetBehavior)
    }

    private fun initBottomSheets(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        // Each callback checks its own sheet's state. Expanded shows the overlay. Collapsed hides
        // the overlay and clears the promo field, and this happens for every sheet, not only the
        // promo one. Other states only hide the keyboard.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                    findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //  background opacity follows the slide offset, capped below 0.5
                if (slideOffset < .5f)
                    findViewById<View>(R.id.viewTransparentLayout)?.alpha = slideOffset

                // The overlay is made visible on every slide, including while collapsing, until
                // the collapsed state hides it. For example, an offset of 0.3 sets alpha 0.3,
                // while 0.8 leaves the last value set below 0.5.
                findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
            }
        })
    }

    /**
     * Fills one address row. Only an address marked default both checks the radio and becomes
     * deliveryAddressId, with a null id stored as 0.
     */
    private fun setAddresses(
        deliveryAddress: DeliveryAddress?,
        txvTitle: TextView,
        txvLocation: TextView,
        rdbRadioButton: ImageButton
    ) {
        txvTitle.text = deliveryAddress?.title
        txvLocation.text = getFormattedOrAddrFromLatLng(deliveryAddress)

        if (deliveryAddress?.isDefault == true) {
            deliveryAddressId = deliveryAddress.id ?: 0
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }


    private fun initPromoCodeRecyclerView() {
        val promoCodeLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.layoutManager = promoCodeLayoutManager

        // A tap clears every isSelected flag, marks the tapped row, and copies its code into the
        // field. Nothing is applied until the apply button is tapped.
        availablePromoCodeAdapter =
            AvailablePromoCodeAdapter(this, availablePromoCOdeList, object : OnItemClick {
                override fun onItemClick(position: Int) {

                    for (i in 0 until availablePromoCOdeList.size) {
                        availablePromoCOdeList[i].isSelected = false
                    }

                    availablePromoCOdeList[position].isSelected = true
                    availablePromoCodeAdapter.notifyDataSetChanged()

                    setSelectedPromoCodeInEditext(availablePromoCOdeList[position].code)
                }

            })
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.adapter = availablePromoCodeAdapter
    }

    private fun initPaymentMethodsRecyclerView() {
        val paymentLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rcvPaymentMethods)?.layoutManager = paymentLayoutManager

        paymentMethodAdapter =
            PaymentMethodAdapter(this, paymentMethodsList, object : OnItemClick {
                override fun onItemClick(position: Int) {

                    // Only one method carries _default after a tap. This local flag is what the
                    // adapter shows until the list is refetched.
                    for (i in 0 until paymentMethodsList.size) {
                        paymentMethodsList[i]._default = false
                    }

                    paymentMethodsList[position]._default = true

                    paymentMethod = paymentMethodsList[position].title
                    // A null id becomes 0, and confirmCart then sends "0" for it.
                    paymentMethodId = paymentMethodsList[position].id ?: 0;
                    paymentMethodName = paymentMethodsList[position].title ?: ""

                    // This label update uses paymentMethod, which is set only here, with a default
                    // icon as fallback.
                    setDefaultPaymentMethod(
                        paymentMethod,
                        paymentMethodsList[position].icon,
                    )

                    paymentMethodAdapter.notifyDataSetChanged()

                    collapseBottomSheet()
                }

            })
        findViewById<RecyclerView>(R.id.rcvPaymentMethods)?.adapter = paymentMethodAdapter

    }

    private fun setDefaultPaymentMethod(
        paymentMethod: String?,
        paymentMethodIcon: String?
    ) {
        findViewById<RegularTextView>(R.id.txvDefaultPaymentMethod).text = paymentMethod

        // A null icon falls back to a bundled drawable, whereas showPaymentMethodsInView leaves
        // the old image when the icon is null.
        if (paymentMethodIcon != null) {
            Picasso.get().load(paymentMethodIcon)
                .into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        } else {
            Picasso.get().load(R.drawable.ic_default_payment)
                .into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        }
    }

    private fun selectRadioBtnOne() {
        // Reads index 0 of deliveryAddressList, stores its title and id (null becomes "" and 0),
        // and checks only the first radio button.
        val deliveryAddress = deliveryAddressList[0]

        deliveryAddressTitle = deliveryAddress?.title ?: ""
        deliveryAddressId = deliveryAddress?.id ?: 0

        selectBg(findViewById(R.id.rdbAddressOne), true)
        selectBg(findViewById(R.id.rdbAddressTwo), false)
        selectBg(findViewById(R.id.rdbAddressThree), false)
    }

    private fun selectRadioBtnTwo() {
        // Same as selectRadioBtnOne for index 1.
        val deliveryAddress = deliveryAddressList[1]
        deliveryAddressTitle = deliveryAddress?.title ?: ""
        deliveryAddressId = deliveryAddress?.id ?: 0

        selectBg(findViewById(R.id.rdbAddressOne), false)
        selectBg(findViewById(R.id.rdbAddressTwo), true)
        selectBg(findViewById(R.id.rdbAddressThree), false)
    }

    private fun selectRadioBtnThree() {
        // Same as selectRadioBtnOne for index 2.
        val deliveryAddress = deliveryAddressList[2]
        deliveryAddressTitle = deliveryAddress?.title ?: ""
        deliveryAddressId = deliveryAddress?.id ?: 0

        selectBg(findViewById(R.id.rdbAddressOne), false)
        selectBg(findViewById(R.id.rdbAddressTwo), false)
        selectBg(findViewById(R.id.rdbAddressThree), true)
    }

    private fun selectBg(imvButton: ImageButton, selected: Boolean) {
        if (selected) {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }

    private fun getPaymentDetailsFromIntent(toCallPmtAndDelivery: Boolean) {
        // Passes toCallPmtAndDelivery on to the presenter's cart request.
        presenter?.getCartFromApi(
            eventLogs, this,
            findViewById(R.id.btnPlaceOrder), toCallPmtAndDelivery
        )
    }

    private fun showHidePaymentDetails(amount: Double?, view: View) {
        // Hides the row only for null or exactly 0.0. Any other value, negative included, shows
        // it.
        if (amount == null || amount == 0.0) {
            view.viewGone()
        } else {
            view.viewVisible()
        }
    }

    private fun clearDeliveryAddressFields() {
        // Clearing the coordinates means a new address saved without a map visit is posted with
        // 0.0, 0.0.
        latl = null
        lng = null
        findViewById<RegularEditText>(R.id.edtAddressTitle)?.setText("")
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText("")
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText("")
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText("")

    }

    private fun updateOrPostDeliveryAddress() {
        // Chooses update or post by comparing the button text with the "update" string, which
        // setDetailsOfAddresses and the add click set.
        if (findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.text == getString(R.string.update)
        ) {

            var addressLat: Double
            var addressLng: Double

            // For example, when editing row 1 without visiting the map, fromMapOrList stays
            // "fromList", so the coordinates come from deliveryAddressList[1] and missing ones
            // become 0.0.
            if (fromMapOrList == "fromMap") {
                addressLat = latl ?: 0.0
                addressLng = lng ?: 0.0
            } else {
                addressLat = deliveryAddressList[editClickPos]?.latitude?.toDouble() ?: 0.0
                addressLng = deliveryAddressList[editClickPos]?.longitude?.toDouble() ?: 0.0
            }

            presenter.updateDeliveryAddress(
                deliveryAddressList[editClickPos]?.id ?: 0,
                findViewById<RegularEditText>(R.id.edtAddressTitle)?.text.toString(),
                addressLat,
                addressLng,
                setToDefault(),
                eventLogs, this, findViewById(R.id.btnPlaceOrder),
                findViewById<RegularEditText>(R.id.edtCustomerName).text.toString(),
                findViewById<RegularEditText>(R.id.edtPhoneNum).text.toString(),
                findViewById<RegularEditText>(R.id.edtAddressLocation)?.text.toString(),

                )
        } else {
            postDeliveryAddress()
        }
    }

    private fun postDeliveryAddress() {

        // The field text is sent as typed, untrimmed, along with the last map coordinates or 0.0.
        presenter.postDeliveryAddress(
            findViewById<RegularEditText>(R.id.edtAddressTitle)?.text.toString(),
            latl ?: 0.0,
            lng ?: 0.0,
            setToDefault(),
            eventLogs, this, findViewById(R.id.btnPlaceOrder),
            findViewById<RegularEditText>(R.id.edtCustomerName).text.toString(),
            findViewById<RegularEditText>(R.id.edtPhoneNum).text.toString(),
            findViewById<RegularEditText>(R.id.edtAddressLocation)?.text.toString()
        )
    }

    private fun goToMapActivity() {

        // Editing passes the stored coordinates and title to MapActivity. Adding opens it with no
        // extras, and both reply on IntentConstants.mapIntentConstant.
        if (editClickPos != -1) {

            val intent = Intent(this, MapActivity::class.java)
            // The stored latitude and longitude are passed as they are held in the entry, without
            // parsing.
            intent.putExtra("lat", deliveryAddressList[editClickPos]?.latitude)
            intent.putExtra("lng", deliveryAddressList[editClickPos]?.longitude)
            intent.putExtra("deliveryAddressTitle", deliveryAddressList[editClickPos]?.title)

            startActivityForResult(intent, IntentConstants.mapIntentConstant)
        } else {
            startActivityForResult(Intent(this, MapActivity::class.java), IntentConstants.mapIntentConstant)
        }
    }

    /**
     * Returns the first address line of the first geocoder result in the device locale. An
     * IOException or an empty result returns "".
     */
    private fun getAddressFromLatLong(lat: Double, lng: Double): String {
        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        val address: List<Address>? = try {
            geocoder.getFromLocation(lat, lng, 1)
        } catch (e: IOException) {
            null
        }

        var returnAddress = ""

        if (address != null && address.isNotEmpty()) {
            returnAddress = address[0].getAddressLine(0)
        }

        return returnAddress
    }

    private fun getFormattedOrAddrFromLatLng(deliveryAddress: DeliveryAddress?): String {
        val latitude = deliveryAddress?.latitude?.toDouble() ?: null
        val longitude = deliveryAddress?.longitude?.toDouble() ?: null

        var detailResponse: AddressDetailResponse? = deliveryAddress?.detail

        // A stored formatted address is preferred. When it is null or empty, the coordinates are
        // geocoded, and a missing coordinate is looked up as 0.0.
        if (detailResponse?.formattedAddress.isNullOrEmpty()) {
            return getAddressFromLatLong(
                latitude ?: 0.0,
                longitude ?: 0.0
            )

        } else {
            return detailResponse?.formattedAddress ?: ""
        }
    }

    private fun setPaymentDetails(couponResponse: CouponResponse?) {
        // Renders the coupon's amounts in place of the cart's, with each null amount shown as 0.0.
        val discount = couponResponse?.discount
        val orderAmount = couponResponse?.orderAmount
        val subTotal = couponResponse?.subTotal
        val deliveryCharge = couponResponse?.deliveryCharge

        val total = couponResponse?.total

        val couponValue = couponResponse?.couponValue

        findViewById<MediumTextView>(R.id.txvItemTotalPrice)?.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber((orderAmount ?: 0.0)))

        findViewById<MediumTextView>(R.id.txvDeliveryChargePrice)?.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(deliveryCharge ?: 0.0))

        findViewById<MediumTextView>(R.id.txvOfferDiscountPrice)?.text =
            getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber((couponValue ?: 0).toDouble()))

        findViewById<MediumTextView>(R.id.txvDiscountPrice)?.text =
            getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(discount ?: 0.0))

        findViewById<TextView>(R.id.txvGrandPrice)?.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(total ?: 0.0))

        findViewById<MediumTextView>(R.id.txvItemSubTotalPrice)?.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(subTotal ?: 0.0))

        findViewById<RelativeLayout>(R.id.rllItemSubTotal)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllOfferDiscount)?.viewVisible()

        // Only the plain discount row is shown or hidden by its value.
        showHidePaymentDetails(discount, findViewById(R.id.rllDiscount))
    }

    override fun reloadApp() {
        // Opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already on the back
        // stack, the activities above it, this one included, are cleared. The home-source
        // preference is saved as "fromApi" while the extra is "api".
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)
        intent.putExtra("homeFromDbOrApi", "api")
        PreferenceUtils.saveHomeFromDbOrApi(this, "fromApi")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

    }

    fun reloadAppFromLoadingScreen(){

        // Same flow as reloadApp, but targets LoadingActivity and sets no extras or preference.
        val intent = Intent(this, LoadingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

    }

    override fun checkPayment(checkoutResponse: CheckoutResponse) {
        this@CheckoutActivity.checkoutResponse = checkoutResponse
        // orderID is stored here because getPostPaymentReq, the eSewa product id, the Melderel
        // config and the web view all read it after this call returns.
        orderID = checkoutResponse.id.toString()
        // Payment routing matches the method title by substring, lowercased with the default
        // locale. eSewa is tested first, then Melderel, then card titles containing "visa" or
        // "master"; anything else, a null title included, is treated as a completed order.
        if (paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("esewa") == true) {
            esewaPayment(checkoutResponse)
        } else if (paymentMethodName?.toLowerCase(Locale.getDefault())
                ?.contains("melderel") == true
        ) {
            melderelPayment(checkoutResponse)
        }
        // card payments (visa / mastercard) go through the web view
        else if (paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("visa") == true ||
            paymentMethodName?.toLowerCase(
                Locale.getDefault()
            )?.contains("master") == true
        ) {
            // The card flow loads the response's url in WebViewActivity, and its result returns on
            // request code 5999.
            navigateForResult(checkoutResponse.url)
        } else {
            goToDashboard(checkoutResponse)
        }
    }

    override fun showErrorMsgAndReloadApp(localizedMessage: String?) {
        // A null message falls back to a fixed text. Tapping OK restarts from the loading screen.
        CustomDialog.showMessagePop(this, localizedMessage ?: "Something went wrong.",object : DialogListener{
            override fun onOkClicked() {
                reloadAppFromLoadingScreen()
            }
        })
    }

    private fun esewaPayment(checkoutResponse: CheckoutResponse) {
        // Looks up the method whose id equals paymentMethodId. eSewa needs both a merchant id and
        // a secret, otherwise the payment error is shown.
        val paymentMethodDetails: PaymentMethod = getPaymentMethodDetails()
        if (paymentMethodDetails.merchantSecret != null && paymentMethodDetails.merchantId != null) {
            // start eSewa ePayment
            val eSewaConfiguration = ESewaConfiguration()
                .clientId(paymentMethodDetails.merchantId)
                .secretKey(paymentMethodDetails.merchantSecret)

            // Only an explicit true selects the live environment. A false or null live flag runs
            // in test.
            if (paymentMethodDetails.live == true) {
                eSewaConfiguration.environment("live")
            } else {
                eSewaConfiguration.environment("test")
            }

            // The amount is the total as a string, so a total of 250.5 is sent as "250.5", and
            // orderID serves as the product id.
            val eSewaPayment = ESewaPayment(
                getToTalPrice().toString(),
                getString(R.string.app_name),
                orderID,
                ""
            )

            val intent = Intent(this, ESewaPaymentActivity::class.java)

            intent.putExtra("com.esewa.android.sdk.config", eSewaConfiguration)
            intent.putExtra("com.esewa.android.sdk.payment", eSewaPayment)

            // Request code 1500 routes the SDK's result to the eSewa branch of onActivityResult.
            startActivityForResult(intent, 1500)
        } else {
            showPaymentError()
        }
    }

    private fun melderelPayment(checkoutResponse: CheckoutResponse) {

        val paymentMethodDetails = getPaymentMethodDetails()
        val totalPrice = getToTalPrice()

        // Melderel needs only a merchant id. A null orderID is sent as "".
        if (paymentMethodDetails.merchantId != null) {
            // Melderel takes a whole number, so the total is scaled by 100 and rounded to the
            // nearest whole number. For example, 250.5 becomes 25050 and 99.999 becomes 10000. A
            // null total skips the checkout entirely and shows nothing.
            val amount = totalPrice?.times(100)?.roundToLong()
            if (amount != null) {
                val config = Config.Builder(
                    paymentMethodDetails.merchantId ?: "",
                    orderID ?: "",
                    getString(R.string.app_name),
                    amount,
                    object : OnCheckOutListener {
                        override fun onSuccess(data: Map<String, Any>) {

                            // Logs the success data before it is converted to a request.
                            Log.i("Proof of Payment", data.toString())

                            // Cleared before posting, so onResume no longer reports an error for
                            // this checkout.
                            isMelderelSelected = false

                            // The success map is turned into JSON text and parsed back, so the
                            // keys getMelderelDataFromJson reads must be present in the map.
                            val request = getMelderelDataFromJson(JSONObject(data).toString())

                            presenter.postPayment(
                                request,
                                eventLogs,
                                this@CheckoutActivity,
                                findViewById(R.id.btnPlaceOrder)
                            )
                        }

                        override fun onError(action: String, errorMap: Map<String, String>) {

                            // Keeps the flag raised, so returning to this screen after an error
                            // shows the payment error through onResume.
                            isMelderelSelected = true
                            Log.d("Melderel error", errorMap.toString())
                        }
                    }
                )
                    .paymentPreferences(
                        listOf(
                            PaymentPreference.MELDEREL
                        )
                    )
                    .build()

                val melderelCheckOut = MelderelCheckOut(this, config)

                // Raised as the wallet opens, so onResume can report a checkout that was left
                // without success.
                isMelderelSelected = true
                melderelCheckOut.show()
            }

        } else {
            showPaymentError()
        }
    }

    private fun getEsewaDataFromJson(paymentobj: String?): PostPaymentRequest {
        // A null proof skips parsing, so the request is built from whatever values the fields
        // already hold. The org.json getters throw JSONException when a key or transactionDetails
        // is missing.
        if (paymentobj != null) {
            val paymentObject = JSONObject(paymentobj)
            val transactionDetails = paymentObject.getJSONObject("transactionDetails")
            productId = paymentObject.getString("productId")
            totalAmount = paymentObject.getString("totalAmount")
            referenceId = transactionDetails.getString("referenceId")
        }

        return getPostPaymentReq(productId, "esewa", totalAmount, referenceId)
    }

    /**
     * The Melderel data must carry product_identity, amount and token, and JSONObject throws if it
     * cannot parse the text.
     */
    private fun getMelderelDataFromJson(paymentobj: String?): PostPaymentRequest {
        // A null string keeps the earlier field values, as in the eSewa parser.
        if (paymentobj != null) {
            val jsonObject = JSONObject(paymentobj)
            productId = jsonObject.getString("product_identity")
            totalAmount = jsonObject.getString("amount")
            referenceId = jsonObject.getString("token")

        }

        return getPostPaymentReq(productId, "melderel", totalAmount, referenceId)
    }

    private fun getPostPaymentReq(
        productId: String?,
        type: String,
        totalAmount: String?,
        referenceId: String?
    ): PostPaymentRequest {
        // Wraps orderID, the type tag, the amount and the reference in a PostPaymentRequestObj set
        // as the request's data.
        val postPaymentRequestObj = PostPaymentRequestObj()
        postPaymentRequestObj.orderId = orderID
        postPaymentRequestObj.type = type
        postPaymentRequestObj.totalAmount = totalAmount
        postPaymentRequestObj.referenceId = referenceId

        val postPaymentRequest = PostPaymentRequest()
        postPaymentRequest.data = postPaymentRequestObj
        return postPaymentRequest
    }

    private fun doCOnfirmCartApiCall() {

        Log.d("order note", orderNote ?: "")

        // Unset ids go out as "-1", and a missing promo code or note goes out as "".
        presenter.confirmCart(
            deliveryAddressId.toString(),
            paymentMethodId.toString(),
            selectedPromoCode ?: "",
            orderNote ?: "",
            eventLogs, this, findViewById(R.id.btnPlaceOrder)
        )
    }

    /**
     * An empty PaymentMethod is returned when no entry matches paymentMethodId, for example while
     * the id is still -1. Its null merchant fields then send eSewa and Melderel to showPaymentError.
     */
    private fun getPaymentMethodDetails(): PaymentMethod {

        var paymentMethod = PaymentMethod()

        // Linear search that stops at the first id equal to paymentMethodId.
        for (i in 0 until paymentMethodsList.size) {
            if (paymentMethodId == paymentMethodsList[i].id) {
                paymentMethod = paymentMethodsList[i]
                break
            }
        }

        return paymentMethod

    }

    private fun getToTalPrice(): Double? {
        // For example, with a cart total of 500, a coupon total of 450 and code "SAVE" selected,
        // this returns 450. After removal sets the code to "", it returns 500.
        var totalPrice = if (selectedPromoCode.isNullOrEmpty()) {
            cartResponse.total
        } else couponResponse.total

        return totalPrice
    }

    private fun deselectSelectedPromoCode() {
        // Clears the field, the code and the coupon, and unmarks every row, so no stale discount
        // or highlight remains.
        clearPromoCode()
        selectedPromoCode = ""
        couponResponse = CouponResponse()

        for (i in 0 until availablePromoCOdeList.size) {
            availablePromoCOdeList[i].isSelected = false
        }

        availablePromoCodeAdapter.notifyDataSetChanged()
    }

    private fun setSelectedPromoCodeInEditext(promoCode: String?) {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(promoCode ?: "")
    }

    private fun selectSelectedPromoCOde() {

        var position = -1
        // Keeps the last index whose code matches selectedPromoCode.
        for (i in 0 until availablePromoCOdeList.size) {
            if (availablePromoCOdeList[i].code == selectedPromoCode) {
                position = i
            }
        }

        // On a match, that row becomes the only selected one and its code fills the field. Without
        // a match, the field gets selectedPromoCode itself.
        if (position != -1) {
            for (i in 0 until availablePromoCOdeList.size) {
                availablePromoCOdeList[i].isSelected = false
            }

            availablePromoCOdeList[position].isSelected = true
            availablePromoCodeAdapter.notifyDataSetChanged()

            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(
                availablePromoCOdeList[position].code ?: ""
            )

        } else {
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(selectedPromoCode)
        }


    }

    /**
     * The title is the chosen payment method's title, the default one or the one picked.
     */
    private fun navigateForResult(url: String?){
        val intent = Intent(this@CheckoutActivity, WebViewActivity::class.java)
        intent.putExtra("webViewUrl", url)
        intent.putExtra("webViewTitle", paymentMethodName)
        intent.putExtra("orderId", orderID)
        // Request code 5999 routes the web view's paymentSuccessOrError result to its branch in
        // onActivityResult.
        startActivityForResult(intent, 5999)
    }

    private fun setToDefault(): Boolean {
        // Always true, so both address paths send the default flag.
        return true
    }

    fun loadImagesFromAssets() {
        val anim = findViewById<LottieAnimationView>(R.id.loadingImage)
        // The image folder is set before the animation is loaded, so images referenced by the
        // animation resolve from "images/". The animation starts playing as soon as onCreate runs.
        anim.setImageAssetsFolder("images/")
        findViewById<LottieAnimationView>(R.id.loadingImage).setAnimation("orderSuccess.json")
        findViewById<LottieAnimationView>(R.id.loadingImage).playAnimation()
    }
}
