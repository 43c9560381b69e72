/*
 * Exercises CheckoutActivity under Robolectric against the stub server: the order summary,
 * addresses, payment methods, promo codes, order notes, placing and tracking an order, and the
 * answers from the outside payment screens. setUp starts the server, stores the site config and
 * logs in, and keeps the auth value that later cart and order calls reuse. Each test opens
 * checkout through openCheckout, which fills the cart first and waits until the address and
 * payment method have loaded. The tests then drive views by id and check the text on screen,
 * fields of the activity, or the order as the server holds it.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.order.CartFixture
import com.beldalin.order.feature.order.CartFixture.addToCart
import com.beldalin.order.feature.order.CartFixture.call
import com.beldalin.order.feature.order.CartFixture.logIn
import com.beldalin.order.feature.order.CartFixture.waitUntil
import com.beldalin.order.feature.ordertrack.OrderTrackActivity
import com.beldalin.order.feature.scanner.ScannerActivity
import com.beldalin.order.feature.webview.WebViewActivity
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.melderel.checkout.helper.MelderelCheckOutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Checkout for the seed user, whose saved address is "Home", against the stub server. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {
    /**
     * Started in setUp for each test; tearDown stops it.
     */
    private lateinit var server: StubServer
    /**
     * The auth value from logIn, reused for addToCart and for the direct order look-ups through
     * call.
     */
    private lateinit var auth: String
    /**
     * The application is looked up on each access, not kept.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The server must run before logIn below, whose answer becomes auth.
        server = CartFixture.startServer()
        CartFixture.storeConfig(context)
        auth = logIn(context)
    }

    @After
    fun stopServer() {
        // Only the server is stopped here.
        server.stop()
    }

    /** 3 x Basmati Rice 1 kg: 660, delivery 100. */
    private fun openCheckout(): ActivityController<CheckoutActivity> {
        // The cart is filled on the server before the activity is built, which gives the totals in
        // the doc comment: 660 for the items plus 100 delivery.
        addToCart(context, auth, 1, 101, 3)
        // The "NRs" currency extra must match the one amount() formats with, or the price
        // assertions would compare different strings.
        val controller = Robolectric.buildActivity(
            CheckoutActivity::class.java, Intent(context, CheckoutActivity::class.java).putExtra("currency", "NRs")
        ).setup()
        val checkout = controller.get()
        // The address and default payment method load asynchronously, and several tests read them
        // right after this returns.
        waitUntil { text(checkout, R.id.txvAddressOneTitle).isNotEmpty() && text(checkout, R.id.txvDefaultPaymentMethod).isNotEmpty() }
        return controller
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun type(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Formats a price as the screen does, e.g. amount("760") fills R.string.nrs_amount with "NRs"
     * and "760".
     */
    private fun amount(value: String) = context.getString(R.string.nrs_amount, "NRs", value)

    private fun choosePaymentMethod(checkout: CheckoutActivity, title: String) {
        click(checkout, R.id.rllDefaultPaymentMethod)
        val list = checkout.findViewById<RecyclerView>(R.id.rcvPaymentMethods)
        // The list is never measured or laid out in the test, so findViewHolderForAdapterPosition
        // would answer null; measuring and laying it out at 1080 by 2000 binds its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // first throws when no row has the title, which fails the test.
        val position = (0 until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txvPaymentMethodName).text == title
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rllPaymentMethod).performClick()
        // After the tap, the chosen method must be shown as the default.
        assertEquals(title, text(checkout, R.id.txvDefaultPaymentMethod))
    }

    /**
     * Waits for the server's checkout answer and returns the screen it opened next, or null when
     * none was started.
     */
    private fun placeOrder(checkout: CheckoutActivity): Intent? {
        click(checkout, R.id.btnPlaceOrder)
        waitUntil { checkout.checkoutResponse != null }
        return shadowOf(checkout).nextStartedActivity
    }

    @Test
    fun showsTheOrderSummary() {
        val checkout = openCheckout().get()
        // 660 plus 100 delivery gives the grand total of 760.
        assertEquals(amount("660"), text(checkout, R.id.txvItemTotalPrice))
        assertEquals(amount("100"), text(checkout, R.id.txvDeliveryChargePrice))
        assertEquals(amount("760"), text(checkout, R.id.txvGrandPrice))
    }

    @Test
    fun showsTheSavedAddressAndTheDefaultPaymentMethod() {
        val checkout = openCheckout().get()
        assertEquals("Home", text(checkout, R.id.txvAddressOneTitle))
        assertEquals("Durbar Marg, Kathmandu", text(checkout, R.id.txvLocationOne))
        assertEquals("Cash on Delivery", text(checkout, R.id.txvDefaultPaymentMethod))
        // The seed user has only the one saved address, so the second slot stays hidden.
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.rllAddressTwo).visibility)
    }

    @Test
    fun addsADeliveryAddress() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvAddDeliveryAddress)
        type(checkout, R.id.edtAddressTitle, "Office")
        type(checkout, R.id.edtAddressLocation, "New Road, Kathmandu")
        type(checkout, R.id.edtCustomerName, "Demo User")
        type(checkout, R.id.edtPhoneNum, "9800000002")
        click(checkout, R.id.btnPostDeliveryAddress)
        waitUntil { checkout.findViewById<View>(R.id.rllAddressTwo).visibility == View.VISIBLE }
        // Sets are compared because the test does not fix which slot each address lands in.
        assertEquals(setOf("Home", "Office"), setOf(text(checkout, R.id.txvAddressOneTitle), text(checkout, R.id.txvAddressTwoTitle)))
    }

    @Test
    fun editsASavedAddress() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvEditAddressOne)
        // The edit form opens filled with the saved address.
        assertEquals("Home", text(checkout, R.id.edtAddressTitle))
        type(checkout, R.id.edtAddressTitle, "Home (flat 2)")
        click(checkout, R.id.btnPostDeliveryAddress)
        waitUntil { text(checkout, R.id.txvAddressOneTitle) == "Home (flat 2)" }
    }

    @Test
    fun choosesAPaymentMethod() {
        val checkout = openCheckout().get()
        choosePaymentMethod(checkout, "eSewa")
        // In the seed, eSewa has payment method id 2.
        assertEquals(2, checkout.paymentMethodId)
    }

    @Test
    fun appliesAScannedPromoCodeAndRemovesIt() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvAddPromoCode)
        val field = checkout.findViewById<EditText>(R.id.edtPromoCodeToApply)
        // An ACTION_UP near the field's right edge, at x = right - 1 and y = 1, is the touch that
        // opens the scanner.
        val x = field.right.toFloat() - 1
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1f, 0))
        // The request is taken here so its intent can be built into a ScannerActivity and answered
        // below.
        val scan = shadowOf(checkout).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, scan.intent.component!!.className)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, scan.intent).setup().get()
        type(scanner, R.id.edtScannedCode, "SAVE10")
        click(scanner, R.id.btnScanDone)
        // The scanner's result code and intent go back to checkout as its activity result, which
        // fills the promo field.
        shadowOf(checkout).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("SAVE10", field.text.toString())

        click(checkout, R.id.btnApplyPromoCode)
        waitUntil { text(checkout, R.id.txvAddPromoCode) == "SAVE10" }
        // With SAVE10 applied, the grand total falls from 760 to 694.
        assertEquals(amount("694"), text(checkout, R.id.txvGrandPrice))

        click(checkout, R.id.imvClosePromoCode)
        // The label resets at once, but the total needs another server answer, hence the wait for
        // 760.
        assertEquals(context.getString(R.string.add_promo_code), text(checkout, R.id.txvAddPromoCode))
        waitUntil { text(checkout, R.id.txvGrandPrice) == amount("760") }
    }

    @Test
    fun aBadPromoCodeIsRefused() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvAddPromoCode)
        type(checkout, R.id.edtPromoCodeToApply, "OLD20")
        click(checkout, R.id.btnApplyPromoCode)
        waitUntil { checkout.findViewById<View>(R.id.txvPromoCodeError).visibility == View.VISIBLE }
        assertTrue(text(checkout, R.id.txvPromoCodeError).contains("expired"))
        // A refused code leaves the promo label as it was.
        assertEquals(context.getString(R.string.add_promo_code), text(checkout, R.id.txvAddPromoCode))
    }

    @Test
    fun addsAndRemovesAnOrderNote() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvAddOrderNote)
        type(checkout, R.id.edtOrderNote, "Ring the bell")
        click(checkout, R.id.btnAddOrderNote)
        assertEquals("Ring the bell", text(checkout, R.id.txvAddOrderNote))
        click(checkout, R.id.imvREmoveOrderNote)
        assertEquals(context.getString(R.string.add_order_note), text(checkout, R.id.txvAddOrderNote))
        // Removing the note also empties the activity's orderNote, not only the label.
        assertEquals("", checkout.orderNote)
    }

    @Test
    fun placesTheOrderThenTracksIt() {
        val checkout = openCheckout().get()
        click(checkout, R.id.txvAddOrderNote)
        type(checkout, R.id.edtOrderNote, "Ring the bell")
        click(checkout, R.id.btnAddOrderNote)
        placeOrder(checkout)
        waitUntil { checkout.findViewById<View>(R.id.rllOrderPlaced).visibility == View.VISIBLE }
        val number = checkout.checkoutResponse!!.orderNumber!!
        assertEquals(context.getString(R.string.order_number, number), text(checkout, R.id.txvOrderId))
        // Reading the order back from the server shows that the note was sent with it.
        val order = call("GET", "order/${checkout.checkoutResponse!!.id}", auth, null, null).getAsJsonObject("data")
        assertEquals("Ring the bell", order.get("note").asString)

        click(checkout, R.id.txvTrackYourOrder)
        val track = shadowOf(checkout).nextStartedActivity
        assertEquals(OrderTrackActivity::class.java.name, track.component!!.className)
        val tracking = Robolectric.buildActivity(OrderTrackActivity::class.java, track).setup().get()
        // The tracking screen must list six steps for the placed order.
        waitUntil { tracking.findViewById<RecyclerView>(R.id.rcvOrderTrack).adapter?.itemCount == 6 }
        assertEquals(context.getString(R.string.order_number, number), text(tracking, R.id.txvTrackOrderNumber))

        // The same checkout screen, still open after tracking, sends the user back to
        // MainActivity.
        click(checkout, R.id.btnContinueShoppingOrderPlced)
        assertEquals(MainActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
    }

    @Test
    fun eSewaAnswersUnpaid() {
        val checkout = openCheckout().get()
        choosePaymentMethod(checkout, "eSewa")
        val pay = placeOrder(checkout)!!
        assertEquals(ESewaPaymentActivity::class.java.name, pay.component!!.className)
        val esewa = Robolectric.buildActivity(ESewaPaymentActivity::class.java, pay).setup().get()
        // The eSewa screen's own result is passed back without any payment made; checkout must
        // still show the placed order and a dialog.
        shadowOf(checkout).receiveResult(pay, shadowOf(esewa).resultCode, shadowOf(esewa).resultIntent)
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.rllOrderPlaced).visibility)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theWalletAnswersUnpaid() {
        val controller = openCheckout()
        val checkout = controller.get()
        choosePaymentMethod(checkout, "Melderel Wallet")
        val pay = placeOrder(checkout)!!
        assertEquals(MelderelCheckOutActivity::class.java.name, pay.component!!.className)
        // Here no result is handed back; checkout is paused, the wallet screen is built, and
        // checkout is resumed, and it must then show the placed order and a dialog.
        controller.pause()
        Robolectric.buildActivity(MelderelCheckOutActivity::class.java, pay).setup()
        controller.resume()
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.rllOrderPlaced).visibility)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun leavingTheCardPageLeavesTheOrderUnpaid() {
        val checkout = openCheckout().get()
        choosePaymentMethod(checkout, "Visa / Master Card")
        val pay = placeOrder(checkout)!!
        assertEquals(WebViewActivity::class.java.name, pay.component!!.className)
        // The card page must point at the pay path of this order's number.
        assertTrue(pay.getStringExtra("webViewUrl")!!.endsWith("/pay/" + checkout.checkoutResponse!!.orderNumber))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, pay).setup().get()
        // Backing out of the page sets its result, which is then handed to checkout.
        page.onBackPressed()
        shadowOf(checkout).receiveResult(pay, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.rllOrderPlaced).visibility)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aCardPageSuccessIsCheckedAgainstTheOrdersPaymentStatus() {
        val checkout = openCheckout().get()
        choosePaymentMethod(checkout, "Visa / Master Card")
        val pay = placeOrder(checkout)!!
        // A success is faked straight into checkout; the server still holds the order as unpaid,
        // so checkout, which checks the server's payment status, must not take the page's word.
        shadowOf(checkout).receiveResult(pay, Activity.RESULT_OK, Intent().putExtra("paymentSuccessOrError", "success"))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.rllOrderPlaced).visibility)
        assertEquals("unpaid", call("GET", "order/${checkout.checkoutResponse!!.id}", auth, null, null)
            .getAsJsonObject("data").get("paymentStatus").asString)
    }

    @Test
    fun placingAnOrderWithoutAnAddressIsRefused() {
        val checkout = openCheckout().get()
        // -1 stands for no chosen address; checkout must refuse with a toast and send no order, so
        // checkoutResponse stays null.
        checkout.deliveryAddressId = -1
        click(checkout, R.id.btnPlaceOrder)
        assertEquals(context.getString(R.string.cart_select_delivery_address), ShadowToast.getTextOfLatestToast())
        assertEquals(null, checkout.checkoutResponse)
    }
}
