/*
 * Tests the Home tab's landing page on MainActivity: that its sections are kept in the database
 * and shown again offline, and that banners and section items open their screens. A class rule
 * keeps one stub server for every test in the class. tapInHome scrolls the landing list row by row
 * and searches each bound row depth first through find for the first shown view that matches, then
 * clicks it. productSheetOf reads which product the expanded detail sheet holds and collapses the
 * sheet, so the next tap starts with the sheet closed.
 */
package com.beldalin.order.feature.home

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.brands.BrandsActivity
import com.beldalin.order.feature.contactlessDelivery.ContactlessDeliveryActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.loading.StartSupport.launchMain
import com.beldalin.order.feature.loading.StartSupport.runLoading
import com.beldalin.order.feature.loading.StartSupport.waitFor
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.seeall.SeeAllActivity
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The landing page of the Home tab, from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rcvHome)!!

    /**
     * A view counts only if it is shown and matches; otherwise its children are searched in order,
     * so the first match in depth-first order is returned, or null.
     */
    private fun find(v: View, match: (View) -> Boolean): View? =
        if (v.isShown && match(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), match) }.firstOrNull() }

    /** Scrolls the landing page row by row to the first view that [match]es, and taps it. */
    private fun tapInHome(main: MainActivity, match: (View) -> Boolean) {
        val list = rows(main)
        // More than five rows means the landing page loaded; on failure the message carries the
        // latest toast.
        assertTrue("no landing page: ${ShadowToast.getTextOfLatestToast()}", waitFor { (list.adapter?.itemCount ?: 0) > 5 })
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            // The condition is never true, so this only pauses for the scrolled row to be bound;
            // rows still unbound are skipped.
            waitFor(100) { false }
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            find(row, match)?.let { it.performClick(); return }
        }
        // Reached only when no row held a matching view.
        fail("nothing to tap on the landing page")
    }

    private fun id(id: Int): (View) -> Boolean = { it.id == id }

    private fun productSheetOf(main: MainActivity): Int {
        assertTrue(waitFor { main.offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED })
        val detail = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        // The sheet is collapsed after its product id is read, so later taps are not covered by
        // it.
        return detail.requireArguments().getInt("productId").also { main.collapseDetailBottomSheet() }
    }

    @Test
    fun landingPageShowsItsSectionsAndKeepsThemOffline() {
        // The second value of runLoading is the intent that the loading screen starts main with.
        val start = runLoading().second
        val online = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        assertTrue(waitFor { (rows(online).adapter?.itemCount ?: 0) > 5 })
        val count = rows(online).adapter!!.itemCount
        var kept = 0
        // Reads how many landing sections were kept in the database, off the main thread.
        AppDatabase.getAppDatabase(online)!!.appDao()!!.getLandingPageResponse().subscribeOn(Schedulers.io()).subscribe({ kept = it.data!!.size }, {})
        assertTrue(waitFor { kept > 0 })
        // offline the next main screen shows what was kept; a pull to refresh asks the server again
        val network = shadowOf(online.getSystemService(ConnectivityManager::class.java))
        // The connected network info is kept so it can be restored after the offline start.
        val connected = online.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        // Offline, the new main screen must show as many rows as the online one did, taken from
        // what was kept.
        assertTrue(waitFor { rows(offline).adapter?.itemCount == count })
        network.setActiveNetworkInfo(connected)
        val home = offline.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The network is back, so the refresh asks the server again; the wait ends when the count
        // is the same and the spinner has stopped.
        home.onRefresh()
        assertTrue(waitFor { home.landingPageAdapter?.itemCount == count && !home.requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeHome).isRefreshing })
    }

    @Test
    fun bannersOpenWhatTheyLinkTo() {
        val main = launchMain()
        // the first home banner links to a category, the second to a product
        tapInHome(main) { (it.parent as? View)?.id == R.id.vwpCategoriesBanner }
        val sub = shadowOf(main).nextStartedActivity
        assertEquals(SubCategoryActivity::class.java.name, sub.component?.className)
        assertEquals(1, sub.getIntExtra("categoryId", 0))
        // indexOfChild(v) == 1 picks the pager's second child, the product banner.
        tapInHome(main) { v -> (v.parent as? ViewGroup)?.let { it.id == R.id.vwpCategoriesBanner && it.indexOfChild(v) == 1 } == true }
        // The second banner links to product 5 in the seed.
        assertEquals(5, productSheetOf(main))
    }

    @Test
    fun sectionItemsOpenTheirScreens() {
        val main = launchMain()
        tapInHome(main, id(R.id.rllHomeCatRound))
        assertEquals(SubCategoryActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tapInHome(main, id(R.id.imvSubCatItemImage))
        // Any product row will do, so only a positive id is checked.
        assertTrue(productSheetOf(main) > 0)
        tapInHome(main, id(R.id.txvSeeAll))
        val seeAll = shadowOf(main).nextStartedActivity
        assertEquals(SeeAllActivity::class.java.name, seeAll.component?.className)
        assertTrue(seeAll.getIntExtra("appCategoryId", 0) > 0)
        tapInHome(main, id(R.id.rllBrands))
        val brand = shadowOf(main).nextStartedActivity
        assertEquals(BrandsActivity::class.java.name, brand.component?.className)
        assertTrue(brand.getIntExtra("brandId", 0) > 0)
    }

    @Test
    fun contactlessDeliveryRowOpensItsPage() {
        val main = launchMain()
        tapInHome(main, id(R.id.rllViewAll))
        assertEquals(ContactlessDeliveryActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
