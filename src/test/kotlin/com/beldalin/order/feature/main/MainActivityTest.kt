/*
 * Drives MainActivity with Robolectric against one stub server shared by the whole class, opening
 * it the way the launcher does through StartSupport, so the loading screen's intent and stored
 * state come along. Each test clicks views found by id, then polls with waitFor, which moves the
 * main looper's clock while the network threads answer. Several tests stop the class's server and
 * assign a freshly started one to stub.server. Later tests then use whatever server is left, and
 * the rule's after() stops that last one.
 */
package com.beldalin.order.feature.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import io.reactivex.schedulers.Schedulers
import com.beldalin.order.feature.category.CategoryFragment
import com.beldalin.order.feature.favourite.FavouriteFragment
import com.beldalin.order.feature.home.HomeFragment
import com.beldalin.order.feature.more.MoreFragment
import com.beldalin.order.feature.offers.OffersFragment
import com.beldalin.order.feature.shared.adapter.TabAdapter
import com.beldalin.order.feature.loading.LoadingActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.loading.StartSupport.launchMain
import com.beldalin.order.feature.loading.StartSupport.waitFor
import com.beldalin.order.feature.order.CartFixture
import com.beldalin.order.feature.warehouse.WarehouseFragment
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.bottomNavBar.CustomBottomNavigation
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.InputStreamReader

/** The main screen's jobs (tabs, cart badge, city change, pop-up banner, closed stores, Back; a push's target is in PushJobsTest), the retry of a failed start and the session's end, from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    /**
     * A getter, so each test reads the Application that Robolectric set up for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Clicks the bar's child at this index. Which tab an index means depends on how many children
     * the bar has: five once logged in.
     */
    private fun tab(main: MainActivity, index: Int) =
        main.findViewById<CustomBottomNavigation>(R.id.xbnHome)!!.getChildAt(index).performClick()

    /** The fragment of the pager's current page, once it has its view. */
    private fun shown(main: MainActivity): Fragment {
        // The pager's current page is read back through the adapter. The check that the fragment
        // is added and has a view only passes if getItem hands back the instance the pager
        // attached, not a new one.
        val pager = main.findViewById<ViewPager>(R.id.frmContainer)!!
        return (pager.adapter as TabAdapter).getItem(pager.currentItem).also { assertTrue(it.isAdded && it.view != null) }
    }

    @Test
    fun tabsAndTheirLabelsShowTheirFragments() {
        // launchMain runs the loading screen, opens the main screen with the intent it started,
        // and lets the looper run for 3 s of real time so the first requests are answered.
        val main = launchMain()
        assertTrue(shown(main) is HomeFragment)
        tab(main, 1)
        assertTrue(shown(main) is CategoryFragment)
        // Switching to the second tab also changes the toolbar title.
        assertEquals("Categories", main.findViewById<TextView>(R.id.txvTitle)!!.text.toString())
        main.findViewById<View>(R.id.txvOffers)!!.performClick()
        assertTrue(shown(main) is OffersFragment)
        tab(main, 3)
        assertTrue(shown(main) is MoreFragment)
        main.findViewById<View>(R.id.txvHome)!!.performClick()
        assertTrue(shown(main) is HomeFragment)
        // logged in, the bar and the pager have Favourite before More
        StartSupport.logIn()
        val loggedIn = launchMain()
        // Five items only when logged in, which moves More to index 4.
        assertEquals(5, loggedIn.findViewById<CustomBottomNavigation>(R.id.xbnHome)!!.childCount)
        loggedIn.findViewById<View>(R.id.txvFav)!!.performClick()
        assertTrue(shown(loggedIn) is FavouriteFragment)
        tab(loggedIn, 4)
        assertTrue(shown(loggedIn) is MoreFragment)
    }

    @Test
    fun cartBadgeShowsTheCartCount() {
        // The launcher runs once before the fixture posts a guest line; launchMain then runs it
        // again and opens the main screen.
        StartSupport.runLoading()
        CartFixture.addToCart(app, null, 1, 101, 2)
        val main = launchMain()
        // One line of quantity 2 is expected to show as "1", so the badge counts lines, not units.
        assertTrue(waitFor { main.findViewById<TextView>(R.id.cart_badge)?.text?.toString() == "1" })
    }

    @Test
    fun warehouseChangeReloadsForTheNewCity() {
        val main = launchMain()
        // The city label opens WarehouseFragment under its class name as tag, which is how both
        // lookups find it.
        main.findViewById<View>(R.id.txvWarehouse)!!.performClick()
        assertTrue(waitFor { main.supportFragmentManager.findFragmentByTag(WarehouseFragment::class.java.name)?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag(WarehouseFragment::class.java.name)!!.requireView()
            .findViewById<LinearLayout>(R.id.lnlWarehouse)
        // Three children: the loop below starts at 1, so the first child is not a city and the
        // list holds two.
        assertTrue(waitFor { list.childCount == 3 })
        (1 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "Pokhara" }.performClick()
        // On failure the message shows the last toast and any started activity, the two ways the
        // change can end without saving.
        assertTrue("city not changed: ${ShadowToast.getTextOfLatestToast()} ${shadowOf(main).peekNextStartedActivity()}",
            waitFor { PreferenceUtils.getWarehouseTitleFromPref(app) == "Pokhara" })
        // The tapped city's id is saved with its title; 2 is the id the seed gives this city.
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Pokhara", main.findViewById<TextView>(R.id.txvWarehouse)!!.text.toString())
    }

    @Test
    fun aSecondTapOnTheCityKeepsOneWarehouseList() {
        val main = launchMain()
        val city = main.findViewById<View>(R.id.txvWarehouse)!!
        city.performClick()
        // The fragment must have its view before the second tap, or the test would not cover a tap
        // on an open list.
        assertTrue(waitFor { main.supportFragmentManager.findFragmentByTag(WarehouseFragment::class.java.name)?.view != null })
        waitFor(1_500) { false }
        // The second tap comes after 1.5 s of looper time, then 1 s more runs before the fragments
        // are counted; a second WarehouseFragment would show up in the count.
        city.performClick()
        waitFor(1_000) { false }
        assertEquals(1, main.supportFragmentManager.fragments.count { it is WarehouseFragment })
    }

    @Test
    fun popUpBannerShowsOnceAtTheStart() {
        launchMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The pref is already false while the dialog is open, so a later start will not show the
        // banner again.
        assertFalse(PreferenceUtils.getShowPopupBanner(app)!!)
        dialog.findViewById<View>(R.id.btnGotIt)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closedWarehousesShowTheClosingMessageUntilOneOpens() {
        // The seed is read from the stub server's own classpath resource and every warehouse set
        // inactive. startServer writes that copy to a temp file for the new server.
        stub.server.stop()
        val closed = JsonParser.parseReader(InputStreamReader(StubServer::class.java.classLoader!!.getResourceAsStream("stubs/server/seed.json"))).asJsonObject
        closed.getAsJsonArray("warehouses").forEach { it.asJsonObject.addProperty("active", false) }
        stub.server = StartSupport.startServer(closed)
        val main = launchMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.frlWArehousInactive)!!.visibility)
        assertTrue(main.findViewById<TextView>(R.id.txvErrorStatic)!!.text.startsWith("All our stores are closed"))
        // pull to refresh once the warehouses are back: the app starts over with them
        stub.server.stop()
        stub.server = StartSupport.startServer()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshInactive)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(waitFor { main.findViewById<View>(R.id.frlWArehousInactive)!!.visibility == View.GONE })
        assertFalse(PreferenceUtils.areAllWarehouseInactive(app))
        // Clearing the closed state restarts the app from the loading screen.
        assertEquals(LoadingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun aFailedStartShowsTheRetryViewAndItsTapStartsAgain() {
        // With the server down the main screen's first requests fail, which shows the retry view.
        stub.server.stop()
        val main = launchMain()
        val retry = main.findViewById<View>(R.id.frlRetry)!!
        assertTrue(waitFor { retry.visibility == View.VISIBLE })
        stub.server = StartSupport.startServer()
        retry.performClick()
        // The tap retries against the new server; the view hides and the home list gets rows.
        assertTrue(waitFor { retry.visibility == View.GONE })
        val home = main.findViewById<RecyclerView>(R.id.rcvHome)!!
        assertTrue(waitFor { (home.adapter?.itemCount ?: 0) > 0 })
    }

    @Test
    fun expiredSessionLogsOutAndStartsOver() {
        StartSupport.logIn()
        // Only the launcher's intent is kept, so the main screen can be built after the stored
        // session is changed.
        val start = StartSupport.runLoading().second
        // the session's token has run out and its refresh token is no longer taken
        val db = AppDatabase.getAppDatabase(app)!!
        // Room refuses queries on the main thread, so the read, the copy and the write run on an
        // io thread, and blockingGet waits until the row is saved.
        db.appDao()!!.getLoginResponseFromDb().map { db.appDao()!!.saveLoginResponseToDb(it.copy(issuedTime = 0, refreshToken = "revoked")) }
            .subscribeOn(Schedulers.io()).blockingGet()
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        // The main screen's refresh of the session fails, so it logs out (pref false) and starts
        // the loading screen over.
        assertTrue(waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == LoadingActivity::class.java.name })
        assertFalse(PreferenceUtils.getLoggedInStatus(app)!!)
    }

    @Test
    fun backAsksBeforeLeavingTheApp() {
        val main = launchMain()
        // Back only opens a confirmation; the activity is still running.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(500) { false }
        // Confirming leaves through a home-category intent, and the test expects it within 500 ms.
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
