/*
 * Drives the account screens under Robolectric against the stub server. Each test builds an
 * activity, clicks its views, and then polls with the inherited waitFor until the asynchronous
 * load lands. Only then does it assert on view text, list counts, the saved login flag, or the
 * intent an activity starts. Most tests call logIn first so the screens see a session. The
 * notification and More tab tests run as a guest.
 */
package com.beldalin.order.feature.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.faq.FaqActivity
import com.beldalin.order.feature.loyalty.LoyaltyActivity
import com.beldalin.order.feature.more.MoreFragment
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderhistory.OrderHistoryActivity
import com.beldalin.order.feature.profile.ProfileActivity
import com.beldalin.order.feature.shared.repository.MainRepository
import com.beldalin.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile, logout, account deletion, order history, the loyalty tiers, points history and tier ranges, notifications and the More tab through their screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : AccountTestBase() {

    @Test
    fun profileShowsTheUserThePointsAndTheTier() {
        logIn()
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The name is polled rather than read at once because the profile arrives asynchronously.
        // The points, tier and earn text are read straight after, so the test relies on them being
        // set by the time the name shows.
        waitFor("the profile") { activity.findViewById<TextView>(R.id.txvName).text.toString() == "Demo User" }
        assertEquals("350", activity.findViewById<TextView>(R.id.txvRewardPtCount).text.toString())
        assertEquals("Normal", activity.findViewById<TextView>(R.id.txvLoyaltyType).text.toString())
        // The expected text is built from the same string resource with 150 and Silver as
        // arguments, so a wording change in the resource does not break it. 150 is 500 minus the
        // 350 points shown, and 500 is where the second range in the loyalty test starts.
        assertEquals(activity.getString(R.string.earn_loyalty, "150", "Silver"), activity.findViewById<TextView>(R.id.txvLoyaltyTypeDesc).text.toString())
    }

    @Test
    fun logoutEndsTheSession() {
        logIn()
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Logout asks for confirmation. The first OK confirms, and the second dismisses the
        // success dialog. The login flag is checked only after both.
        activity.findViewById<View>(R.id.txvLogout).performClick()
        clickDialogOk()
        waitForDialog("Logged Out Successfully.")
        clickDialogOk()
        assertEquals(false, PreferenceUtils.getLoggedInStatus(app))
        // the session's tokens are gone from the database too
        assertEquals(1, await(MainRepository().getLoginResponseFromDb(AppDatabase.getAppDatabase(app))).errorCount())
    }

    @Test
    fun accountDeletionRequestEndsTheSession() {
        logIn()
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The row with id rllDeleteAct needs one OK. No success dialog is waited for here, so the
        // test polls the login flag until it turns false.
        activity.findViewById<View>(R.id.rllDeleteAct).performClick()
        clickDialogOk()
        waitFor("the session to end") { PreferenceUtils.getLoggedInStatus(app) == false }
    }

    @Test
    fun loyaltyShowsTheTierCardsAndTheHistory() {
        logIn()
        // The loyalty screen takes its numbers as string extras, not from the profile. The 350
        // points and the Normal group match what the profile test reads from the server.
        val intent = Intent(app, LoyaltyActivity::class.java).putExtra("loyaltyPoints", "350").putExtra("availableLoyaltyPts", "350")
            .putExtra("currentUserGroup", "Normal").putExtra("cardHolderName", "Demo User")
        val activity = Robolectric.buildActivity(LoyaltyActivity::class.java, intent).setup().get()
        val history = activity.findViewById<RecyclerView>(R.id.rcvLoyalty)
        // The wait is for at least two rows, not an exact count, so any further rows the list
        // appends still pass.
        waitFor("the points history") { (history.adapter?.itemCount ?: 0) >= 2 }
        // The tier pager must hold five pages, the same count as the ranges checked below.
        assertEquals(5, activity.findViewById<ViewPager>(R.id.pager).adapter?.count)
        // Here the points needed appear as 150.0 where the profile shows 150, so this screen
        // renders the difference as a decimal, and the assert pins that form.
        assertEquals(activity.getString(R.string.earn_loyalty, "150.0", "Silver"), activity.findViewById<TextView>(R.id.txvLoyaltyPtDesc).text.toString())
        // the progress bar opens the "About" sheet with every tier and its point range
        activity.findViewById<View>(R.id.rllProgress).performClick()
        // The wait is for any state other than STATE_COLLAPSED, so an expanded or half-expanded
        // sheet both count.
        waitFor("the tiers sheet") { BottomSheetBehavior.from(activity.findViewById<View>(R.id.rltAboutSection)).state != BottomSheetBehavior.STATE_COLLAPSED }
        val tiers = activity.findViewById<RecyclerView>(R.id.rcvUserGroups)
        // This is a lambda, not a value, so each call reads the rows attached at that moment. Only
        // attached children are read, so the count reaches five once every tier row is laid out.
        val ranges = { (0 until tiers.childCount).map { tiers.getChildAt(it).findViewById<TextView>(R.id.txvUserGroupPts).text.toString() } }
        waitFor("the ranges") { ranges().size == 5 }
        // The two spaces after the dash are part of the rendered text, and the last tier shows
        // only its lower bound.
        assertEquals(listOf("0 -  499 points", "500 -  1499 points", "1500 -  2999 points", "3000 -  4999 points", "5000 points"), ranges())
        // a pull reloads the first page and stops the spinner
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.srlLoyalty)
        // The spinner is turned on by hand because the listener is called directly, with no pull
        // gesture. The listener comes from the private mListener field by reflection, since the
        // widget offers no getter for it.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // This passes only once the screen's refresh handling sets isRefreshing back to false.
        waitFor("the refreshed history") { !refresh.isRefreshing }
        assertEquals(true, (history.adapter?.itemCount ?: 0) >= 2)
    }

    @Test
    fun orderHistoryWithoutOrdersSaysSo() {
        logIn()
        val activity = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        // The empty message must become visible, since the logged-in account is expected to have
        // no orders.
        waitFor("the empty list") { activity.findViewById<View>(R.id.txvNoOrders).visibility == View.VISIBLE }
    }

    @Test
    fun notificationsAreListedUnderTheirDates() {
        // There is no logIn here, so the list must load without a session.
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvNotification)
        waitFor("the notifications") { (list.adapter?.itemCount ?: 0) >= 2 }
    }

    @Test
    fun moreTabOpensTheFaq() {
        // A bare FragmentActivity hosts the fragment. commitNow attaches it synchronously, so its
        // views exist before the click.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MoreFragment()).commitNow()
        host.findViewById<View>(R.id.txvMoreFaq).performClick()
        // Robolectric records the started intent instead of launching it, so only the target class
        // name is checked.
        assertEquals(FaqActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
