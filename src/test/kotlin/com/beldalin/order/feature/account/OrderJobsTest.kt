/*
 * Each test logs in the seed user and places an order through placeOrder's direct HTTP calls. It
 * then opens a screen and waits for its list or text to show that order. Rows are clicked after a
 * manual measure and layout. The next started activity's intent is checked for the order id,
 * following history to detail to tracking, and a loyalty entry to its order. One test cuts the
 * network before asking for a second page and checks that the list does not grow.
 */
package com.beldalin.order.feature.account

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.loyalty.LoyaltyActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.orderhistory.OrderHistoryActivity
import com.beldalin.order.feature.ordertrack.OrderTrackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An order placed by the seed user: the order history, its detail and tracking, and the order behind a loyalty history entry. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : AccountTestBase() {

    /**
     * Row views exist only after layout. measure(0, 0) measures with unspecified size, and the
     * 1000 by 3000 box gives room for the rows these tests ask for.
     * findViewHolderForAdapterPosition returns null for a row that was not laid out, and the !!
     * turns that into a failure.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 3000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun anOrderOfTheHistoryOpensWithItsDetailAndItsTracking() {
        logIn()
        val orderId = placeOrder()
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rcvOrderHistory)
        // One order was placed, so the history holds exactly one row.
        waitFor("the order") { list.adapter?.itemCount == 1 }
        list.row(0).performClick()
        val detailIntent = shadowOf(history).nextStartedActivity
        // The default of 0 would not match a real order id, so a missing extra fails here.
        assertEquals(orderId, detailIntent.getIntExtra("orderId", 0))

        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, detailIntent).setup().get()
        waitFor("the order detail") { detail.findViewById<TextView>(R.id.txvOrderStatus).text.toString() == "Pending" }
        // The shown number is "ORD" plus the order id, formatted through the order_num resource.
        assertEquals(detail.getString(R.string.order_num, "ORD$orderId"), detail.findViewById<TextView>(R.id.txvOrderId).text.toString())
        // the status takes the colour the config gives "Pending"
        assertEquals(Color.parseColor("#F5A623"), detail.findViewById<TextView>(R.id.txvOrderStatus).currentTextColor)
        detail.findViewById<View>(R.id.btnReorderOrder).performClick()
        assertEquals(OrderTrackActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineLoadingMoreOfTheHistoryDoesNotRepeatTheCachedOrders() {
        logIn()
        placeOrder()
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rcvOrderHistory)
        waitFor("the order") { list.adapter?.itemCount == 1 }
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Page 2 is requested straight through the presenter. The progress bar going back to GONE
        // marks the request as finished.
        history.presenter.getOrderHistory(2, list)
        waitFor("the answer") { history.findViewById<View>(R.id.prbOrderHistory).visibility == View.GONE }
        // Still one row: the offline answer did not append the cached orders a second time.
        assertEquals(1, list.adapter?.itemCount)
    }

    @Test
    fun theOrderBehindALoyaltyEntryOpensButAnAdminEntryDoesNot() {
        logIn()
        val orderId = placeOrder()
        val intent = Intent(app, LoyaltyActivity::class.java).putExtra("loyaltyPoints", "354").putExtra("currentUserGroup", "Normal")
        val loyalty = Robolectric.buildActivity(LoyaltyActivity::class.java, intent).setup().get()
        val list = loyalty.findViewById<RecyclerView>(R.id.rcvLoyalty)
        // a month header, the order's points, a month header, the admin points
        waitFor("the points history") { list.adapter?.itemCount == 4 }
        // Position 1 is the order's points entry; positions 0 and 2 are month headers.
        list.row(1).performClick()
        assertEquals(orderId, shadowOf(loyalty).nextStartedActivity.getIntExtra("orderId", 0))
        list.row(3).performClick()
        // Null means tapping the admin entry started no activity.
        assertEquals(null, shadowOf(loyalty).nextStartedActivity)
    }
}
