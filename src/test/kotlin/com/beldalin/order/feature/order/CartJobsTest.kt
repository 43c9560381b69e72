/*
 * Tests the cart screen (OrderActivity) against a stub server started afresh before each test and
 * stopped after it. Before each test the server's config is also stored in Room, as the cart
 * screens need it. Lines are put on the server through CartFixture, as a guest (cart number kept
 * in the prefs) or with a bearer token from logIn, and then the screen is opened. Results are
 * checked on the screen and by reading the server's cart back with call. waitUntil moves the
 * looper's clock with real time, so the cart's delayed sends run while the test polls.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.checkout.CheckoutActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.staticpage.StaticWebViewActivity
import com.beldalin.order.feature.order.CartFixture.addToCart
import com.beldalin.order.feature.order.CartFixture.call
import com.beldalin.order.feature.order.CartFixture.logIn
import com.beldalin.order.feature.order.CartFixture.waitUntil
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The cart screen and the rules it rests on, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest {
    /**
     * One server per test, so each test starts from the seed's carts.
     */
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Besides the server, this sets up the Picasso provider and a device id.
        server = CartFixture.startServer()
        // Fetches the config through the app's SplashInteractor and saves it in Room before any
        // cart screen opens.
        CartFixture.storeConfig(context)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun openCart(): OrderActivity {
        val cart = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        // The screen shows either the full or the empty layout once its cart load has answered;
        // either one ends the wait.
        waitUntil { cart.findViewById<View>(R.id.rllCartLayout).visibility == View.VISIBLE || cart.findViewById<View>(R.id.rllCartEmpty).visibility == View.VISIBLE }
        return cart
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun row(cart: OrderActivity, position: Int): View {
        val list = cart.findViewById<RecyclerView>(R.id.rcvMyOrder)
        // A measure and layout into a 1080 by 4000 box lets the list bind its rows, so
        // findViewHolderForAdapterPosition finds them. Each call repeats it, so rows bound again
        // after an update are found too.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Quantities of the user's server cart lines, in the server's order. With a token no cart
     * number is sent.
     */
    private fun serverQuantity(auth: String) =
        call("GET", "cart", auth, null, null).getAsJsonObject("data").getAsJsonArray("cartProducts")
            .map { it.asJsonObject.get("quantity").asInt }

    @Test
    fun showsTheGuestCartWithItsTotal() {
        addToCart(context, null, 1, 101, 2)
        val cart = openCart()
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rllCartLayout).visibility)
        // Two units are expected to total 440, which puts 220 on one unit of this price; the plus
        // test below expects the same 440 at quantity 2.
        assertEquals(context.getString(R.string.nrs_amount, "NRs", "440"), text(cart, R.id.txvTotalPrice))
        assertTrue(cart.findViewById<RecyclerView>(R.id.rcvMyOrder).adapter!!.itemCount >= 1)
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rllCampaign).visibility)

        cart.findViewById<View>(R.id.txvPrivacyPolicy).performClick()
        waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
        val page = shadowOf(cart).nextStartedActivity
        assertEquals(StaticWebViewActivity::class.java.name, page.component!!.className)
        // The policy link starts StaticWebViewActivity with the page's address in the webViewUrl
        // extra.
        assertTrue(page.getStringExtra("webViewUrl")!!.endsWith("privacy-policy"))
    }

    @Test
    fun plusRaisesTheQuantityOnTheServer() {
        val auth = logIn(context)
        addToCart(context, auth, 1, 101, 1)
        val cart = openCart()
        row(cart, 0).findViewById<View>(R.id.imvPlus).performClick()
        // Both the server quantity (1 to 2) and the on-screen total (2 × 220 = 440) must change.
        waitUntil { serverQuantity(auth) == listOf(2) && text(cart, R.id.txvTotalPrice).endsWith("440") }
    }

    @Test
    fun plusAndMinusOnTwoRowsWithinASecondSendBothQuantities() {
        val auth = logIn(context)
        addToCart(context, auth, 1, 101, 2)
        addToCart(context, auth, 2, 201, 2)
        val cart = openCart()
        (0..1).forEach { row(cart, it).findViewById<View>(R.id.imvPlus).performClick() }
        waitUntil { serverQuantity(auth) == listOf(3, 3) && (0..1).all { row(cart, it).findViewById<TextView>(R.id.txvCartQuantity).text.toString() == "3" } }
        (0..1).forEach { row(cart, it).findViewById<View>(R.id.imvMinus).performClick() }
        // Minus is checked the same way, from 3 back to 2 on both lines.
        waitUntil { serverQuantity(auth) == listOf(2, 2) }
    }

    @Test
    fun removingTheLastLineShowsTheEmptyCart() {
        val auth = logIn(context)
        addToCart(context, auth, 1, 101, 1)
        val cart = openCart()
        // The screen's update callback is called directly instead of a row's button. With these
        // arguments the test expects the only line to be removed.
        cart.onCartUpdate(0, 0, 1, 40)
        waitUntil { cart.findViewById<View>(R.id.rllCartEmpty).visibility == View.VISIBLE }
        // The server cart must be empty too, not just the screen.
        assertEquals(listOf<Int>(), serverQuantity(auth))
    }

    @Test
    fun checkoutOpensOnlyPastTheGates() {
        addToCart(context, null, 1, 101, 1)
        val guest = openCart()
        guest.findViewById<View>(R.id.btnPlaceOrder).performClick()
        // As a guest, Place Order opens the log-in bottom sheet instead of checkout.
        waitUntil { BottomSheetBehavior.from(guest.findViewById<RelativeLayout>(R.id.rllGuestLogin)).state != BottomSheetBehavior.STATE_COLLAPSED }

        val auth = logIn(context)
        addToCart(context, auth, 1, 101, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.btnPlaceOrder).performClick()
        // Logged in and above the minimum, checkout is started at once, with no wait.
        assertEquals(CheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }

    @Test
    fun logInFromTheCartMergesTheGuestCartAndOpensCheckout() {
        addToCart(context, null, 5, 501, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.btnPlaceOrder).performClick()
        cart.findViewById<EditText>(R.id.edtEmailOrPhone).setText("demo@example.com")
        cart.findViewById<EditText>(R.id.edtPassword).setText("password123")
        cart.findViewById<View>(R.id.btnLogin).performClick()
        // Logging in from the cart's sheet goes on to checkout without another tap.
        waitUntil { shadowOf(cart).peekNextStartedActivity()?.component?.className == CheckoutActivity::class.java.name }
        assertEquals(true, PreferenceUtils.getLoggedInStatus(context))
        // A second log-in through the fixture gives this test a token to read the server cart
        // with.
        val auth = logIn(context)
        // The user's cart holds the guest's one line of quantity 1, so the guest cart was merged.
        assertEquals(listOf(1), serverQuantity(auth))
    }

    @Test
    fun quickSignUpFromTheCartTakesTheGuestCartToCheckout() {
        addToCart(context, null, 5, 501, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.btnPlaceOrder).performClick()
        cart.findViewById<View>(R.id.txvSignUp).performClick()
        cart.findViewById<EditText>(R.id.edtFirstNameGuestSignUp).setText("New")
        cart.findViewById<EditText>(R.id.edtLastNameGuestSignUp).setText("Buyer")
        cart.findViewById<EditText>(R.id.edtEmailOrPhoneSignUp).setText("new.buyer@example.com")
        cart.findViewById<EditText>(R.id.edtPhoneNum).setText("9811111111")
        cart.findViewById<EditText>(R.id.edtPasswordCreateProfile).setText("secret123")
        cart.findViewById<View>(R.id.btnContinueCreateProfile).performClick()
        // The sign-up form in the sheet creates the account and goes on to checkout, as log-in
        // does.
        waitUntil { shadowOf(cart).peekNextStartedActivity()?.component?.className == CheckoutActivity::class.java.name }
        assertEquals(true, PreferenceUtils.getLoggedInStatus(context))
    }

    @Test
    fun leavingTheCartReturnsWhetherItChanged() {
        addToCart(context, null, 1, 101, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.btnContinueSHopping).performClick()
        // Continue Shopping starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
        cart.onBackPressed()
        assertTrue(cart.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(cart).resultCode)
        // The default passed to getBooleanExtra is true, so the check fails unless the screen sets
        // the extra to false.
        assertEquals(false, shadowOf(cart).resultIntent.getBooleanExtra("isCartChanged", true))
    }

    @Test
    fun plusStopsAtTheStock() {
        val auth = logIn(context)
        addToCart(context, auth, 12, 1201, 8)
        val cart = openCart()
        // The line already holds 8; the test expects 8 to be the stock of this product.
        row(cart, 0).findViewById<View>(R.id.imvPlus).performClick()
        assertEquals(context.getString(R.string.stock_error_msg, "8"), ShadowToast.getTextOfLatestToast())
        // The server quantity stays at 8 after the refused plus.
        assertEquals(listOf(8), serverQuantity(auth))
    }

    @Test
    fun belowTheMinimumOrderTheCartStays() {
        val auth = logIn(context)
        addToCart(context, auth, 2, 201, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.btnPlaceOrder).performClick()
        // One line of product 2 is below the minimum order of 200.0, so a toast shows and no
        // activity is started.
        assertEquals(context.getString(R.string.min_order_not_reached, "NRs", "200.0"), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(cart).nextStartedActivity)
    }

    @Test
    fun anOutOfStockLineBlocksCheckout() {
        val cart = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        // Called straight on the presenter of a screen with no server cart. With these arguments
        // the test expects the out-of-stock toast and no checkout.
        cart.presenter.checkMinPrice(200.0, 500.0, "NRs", true)
        assertEquals(context.getString(R.string.delete_out_of_stock_from_cart_msg), ShadowToast.getTextOfLatestToast())
        assertNotEquals(CheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity?.component?.className)
    }
}
