package com.beldalin.order.feature.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.loading.LoadingActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.loading.StartSupport.launchMain
import com.beldalin.order.feature.loading.StartSupport.runLoading
import com.beldalin.order.feature.loading.StartSupport.waitFor
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.feature.warehouse.WarehouseFragment
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.bottomNavBar.CustomBottomNavigation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonParser
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.InputStreamReader

/** The main screen's jobs START-9 to START-15, from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StartSupport.startServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun tab(main: MainActivity, index: Int) =
        main.findViewById<CustomBottomNavigation>(R.id.xbnHome)!!.getChildAt(index).performClick()

    @Test
    fun tabsSwitchAndTheSheetLoginAddsFavourites() {
        val main = launchMain()
        val pager = main.findViewById<ViewPager>(R.id.frmContainer)!!
        tab(main, 1)
        assertEquals(1, pager.currentItem)
        assertEquals("Categories", main.findViewById<TextView>(R.id.txvTitle)!!.text.toString())
        tab(main, 3)
        assertEquals("More", main.findViewById<TextView>(R.id.txvTitle)!!.text.toString())
        assertEquals(4, main.findViewById<CustomBottomNavigation>(R.id.xbnHome)!!.childCount)
        // log in from the sheet: the loading screen reloads the data and opens a main screen with Favourite
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { println("DEBUG rx"); it.printStackTrace(System.out) }
        main.findViewById<View>(R.id.imvProfile)!!.performClick()
        main.findViewById<EditText>(R.id.edtPhoneNum)!!.setText("demo@example.com")
        main.findViewById<EditText>(R.id.edtPassword)!!.setText("password123")
        main.findViewById<View>(R.id.btnLogin)!!.performClick()
        println("DEBUG after click enabled=" + main.findViewById<View>(R.id.btnLogin)!!.isEnabled + " logged=" + PreferenceUtils.getLoggedInStatus(app))
        waitFor(3000) { false }
        println("DEBUG later enabled=" + main.findViewById<View>(R.id.btnLogin)!!.isEnabled + " logged=" + PreferenceUtils.getLoggedInStatus(app) + " started=" + shadowOf(main).peekNextStartedActivityForResult()?.intent)
        assertTrue("no reload: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} ${ShadowDialog.getLatestDialog()}",
            waitFor { shadowOf(main).peekNextStartedActivityForResult()?.intent?.component?.className == LoadingActivity::class.java.name })
        assertTrue(PreferenceUtils.getLoggedInStatus(app)!!)
        val reload = shadowOf(main).nextStartedActivityForResult
        assertEquals(4999, reload.requestCode)
        val next = runLoading(reload.intent).second
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val loggedIn = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(5, loggedIn.findViewById<CustomBottomNavigation>(R.id.xbnHome)!!.childCount)
        tab(loggedIn, 3)
        assertEquals("Favourite", loggedIn.findViewById<TextView>(R.id.txvTitle)!!.text.toString())
    }

    @Test
    fun cartBadgeShowsTheCartCount() {
        runLoading()
        val body = JsonParser.parseString("""{"productId": 1, "unitPriceId": 101, "quantity": 2}""")
        var added = false
        BaseRepository().apiService!!.addItemToCart(warehouseId = 1, cartNumber = PreferenceUtils.getCartNumberFromPreference(app),
            body = BaseRepository().getGlobalUtils(body)).subscribe({ added = it.isSuccessful }, {})
        assertTrue(waitFor { added })
        val main = launchMain()
        assertTrue(waitFor { main.findViewById<TextView>(R.id.cart_badge)?.text?.toString() == "1" })
    }

    @Test
    fun warehouseChangeReloadsForTheNewCity() {
        val main = launchMain()
        main.findViewById<View>(R.id.txvWarehouse)!!.performClick()
        assertTrue(waitFor { main.supportFragmentManager.findFragmentByTag(WarehouseFragment::class.java.name)?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag(WarehouseFragment::class.java.name)!!.requireView()
            .findViewById<LinearLayout>(R.id.lnlWarehouse)
        assertTrue(waitFor { list.childCount == 3 })
        (1 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "Pokhara" }.performClick()
        assertTrue(waitFor { PreferenceUtils.getWarehouseTitleFromPref(app) == "Pokhara" })
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Pokhara", main.findViewById<TextView>(R.id.txvWarehouse)!!.text.toString())
    }

    @Test
    fun pushTargetsOpenInsideMain() {
        val start = runLoading().second
        val category = Robolectric.buildActivity(MainActivity::class.java,
            Intent(start).putExtra("type", "category").putExtra("typeId", "2")).setup().get()
        assertTrue(waitFor { shadowOf(category).peekNextStartedActivity() != null })
        val sub = shadowOf(category).nextStartedActivity
        assertEquals(SubCategoryActivity::class.java.name, sub.component?.className)
        assertEquals(2, sub.getIntExtra("categoryId", 0))
        assertTrue(category.isFinishing)
        // the product's sheet opens at once, before its details arrive
        val product = Robolectric.buildActivity(MainActivity::class.java,
            Intent(start).putExtra("type", "products").putExtra("typeId", "5")).create().start().get()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, product.offerBottomSheetBehavior.state)
        val detail = product.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        assertEquals(5, detail.requireArguments().getInt("productId"))
    }

    @Test
    fun popUpBannerShowsOnceAtTheStart() {
        launchMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(PreferenceUtils.getShowPopupBanner(app)!!)
        dialog.findViewById<View>(R.id.btnGotIt)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closedWarehousesShowTheClosingMessageUntilOneOpens() {
        server.stop()
        val closed = JsonParser.parseReader(InputStreamReader(StubServer::class.java.classLoader!!.getResourceAsStream("stubs/server/seed.json"))).asJsonObject
        closed.getAsJsonArray("warehouses").forEach { it.asJsonObject.addProperty("active", false) }
        server = StartSupport.startServer(closed)
        val main = launchMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.frlWArehousInactive)!!.visibility)
        assertTrue(main.findViewById<TextView>(R.id.txvErrorStatic)!!.text.startsWith("All our stores are closed"))
        // pull to refresh once the warehouses are back: the app starts over with them
        server.stop()
        server = StartSupport.startServer()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshInactive)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(waitFor { main.findViewById<View>(R.id.frlWArehousInactive)!!.visibility == View.GONE })
        assertFalse(PreferenceUtils.areAllWarehouseInactive(app))
        assertEquals(LoadingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun backAsksBeforeLeavingTheApp() {
        val main = launchMain()
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(500) { false }
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
