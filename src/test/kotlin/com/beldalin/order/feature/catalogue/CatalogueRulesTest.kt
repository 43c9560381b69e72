/*
 * Checks the limits behind the catalogue screens against the stub server: paging on See All and
 * search, the stock cap and the out-of-stock button in the detail sheet, adding a product with no
 * unit prices, and the no-network message. start lets a test edit the server's seed JSON before
 * the app state starts, and tearDown ends the state only if start ran. detail opens a product's
 * sheet by calling showProductDetails on the loaded list rather than by tapping. scrollToEnd
 * scrolls far past the end and then idles the main looper so load-more callbacks run.
 */
package com.beldalin.order.feature.catalogue

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.context
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.endState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startServer
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.waitFor
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.seeall.SeeAllActivity
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The rules the catalogue jobs rest on: paging stops at the last page, a quantity is capped by the
 * stock, and the errors the screens check for.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueRulesTest {

    /**
     * This is nullable so tearDown can skip endState when a test fails before start.
     */
    private var server: StubServer? = null

    /**
     * The optional edit is passed to startServer. The search test uses it to add products to the
     * seed.
     */
    private fun start(edit: ((JsonObject) -> Unit)? = null) {
        server = startServer(edit)
        startState()
    }

    @After
    fun tearDown() {
        server?.let { endState(it) }
    }

    private fun RecyclerView.scrollToEnd() {
        // 100000 pixels is beyond any list here, so one call reaches the bottom. Idling two
        // seconds of the main looper lets the posted scroll and load callbacks run.
        scrollBy(0, 100000)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    private fun detail(title: String): ProductDetailFragment {
        val activity = Robolectric.buildActivity(SubCategoryActivity::class.java, Intent(context, SubCategoryActivity::class.java)
            .putExtra("categoryId", 12).putExtra("categoryTitle", "Cooking Oil")).setup().get()
        waitFor("products") { activity.productList.any { it.title == title } }
        val product = activity.productList.first { it.title == title }
        // The sheet opens straight from the loaded product, with its index in productList, and 0
        // is used when the id is null.
        activity.showProductDetails(product.id ?: 0, product, activity.productList.indexOf(product), "SubcategoryActivity")
        // The match is on the name shown in the sheet, so the view is already filled for this
        // product.
        waitFor("detail") { activity.supportFragmentManager.fragments.any { it is ProductDetailFragment && it.view?.findViewById<TextView>(R.id.txvProductName)?.text == title } }
        return activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().last()
    }

    @Test
    fun seeAllLoadsTheNextPageAndStopsAtTheLast() {
        start()
        val activity = Robolectric.buildActivity(SeeAllActivity::class.java, Intent(context, SeeAllActivity::class.java)
            .putExtra("appCategoryId", 3).putExtra("appLayoutId", 1)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvAppCatHomeProducts)
        // Page 1 is ten products plus one entry with a null id at the end, 11 items in all.
        waitFor("page 1 and its footer") { activity.appCatProductList.size == 11 && activity.appCatProductList.last().id == null }
        list.scrollToEnd()
        // Page 2 brings 6 more, 16 in all, and the null-id entry is gone, which marks the last
        // page.
        waitFor("page 2, the last") { activity.appCatProductList.size == 16 && activity.appCatProductList.none { it.id == null } }
        // Two more scrolls must add nothing. Another page request would grow the list past 16.
        list.scrollToEnd()
        list.scrollToEnd()
        assertEquals(16, activity.appCatProductList.size)
    }

    @Test
    fun seeAllAddsAProductWithoutUnitPricesAsItsFirstUnit() {
        start()
        val activity = Robolectric.buildActivity(SeeAllActivity::class.java, Intent(context, SeeAllActivity::class.java)
            .putExtra("appCategoryId", 3).putExtra("appLayoutId", 1)).setup().get()
        waitFor("page 1") { activity.appCatProductList.size >= 10 }
        val product = activity.appCatProductList[0]
        // Clearing unitPrice leaves the product with no unit prices, and the add must still put
        // exactly 1 in the cart.
        product.unitPrice?.clear()
        // The add callback is called by list index directly rather than by clicking a row.
        activity.onAddToCartClick(0)
        waitFor("added") { activity.cartProductList.any { it.product?.id == product.id } }
        assertEquals(1, activity.cartProductList.single().quantity)
    }

    @Test
    fun searchPagesKeepEveryProductAndStopAtTheLastPage() {
        // 25 more rice products, so "Rice" finds 27: 20 on page 1, 7 on page 2.
        start { seed ->
            val products = seed.getAsJsonArray("products")
            // products[1] is the template. Each deep copy gets its own id from 101 to 125 and a
            // title containing Rice, while the template itself stays unchanged.
            val rice = products[1].asJsonObject
            for (i in 1..25) products.add(rice.deepCopy().apply {
                addProperty("id", 100 + i)
                addProperty("title", "Rice $i")
                // Each copy gets a single unit copied from the template's first, with its own id
                // from 10001 to 10025.
                add("units", JsonArray().apply { add(rice.getAsJsonArray("units")[0].asJsonObject.deepCopy().apply { addProperty("id", 10000 + i) }) })
            })
        }
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val edtSearch = activity.findViewById<EditText>(R.id.edtSearch)
        // Only the text is set, with no editor action, so typing alone must start the search.
        edtSearch.setText("Rice")
        waitFor("page 1") { activity.searchProductList.size == 20 }
        val list = activity.findViewById<RecyclerView>(R.id.rcvSearchProducts)
        list.scrollToEnd()
        waitFor("page 2") { activity.searchProductList.size == 27 }
        list.scrollToEnd()
        list.scrollToEnd()
        // Counting distinct ids confirms that 27 different products remain after the extra
        // scrolls.
        assertEquals(27, activity.searchProductList.map { it.id }.distinct().size)
    }

    @Test
    fun aQuantityAboveTheStockIsAddedAsTheStock() {
        start()
        val fragment = detail("Mustard Oil")
        val sheet = fragment.requireView()
        // 25 is typed over a stock of 20. The click must show the stock toast and add 20 instead.
        sheet.findViewById<EditText>(R.id.txvCartQuantityBottomSheet).setText("25")
        sheet.findViewById<View>(R.id.btnAddToCart).performClick()
        // The toast is read right after the click, before any wait, so it must be raised on the
        // click itself.
        assertEquals("Only 20 left in stock.", ShadowToast.getTextOfLatestToast())
        waitFor("added") { fragment.cartProductList.firstOrNull()?.quantity == 20 }
    }

    @Test
    fun anOutOfStockProductCannotBeAdded() {
        start()
        // Category 112, Lentils, holds Black Lentils, which this test expects to be out of stock.
        val activity = Robolectric.buildActivity(SubCategoryActivity::class.java, Intent(context, SubCategoryActivity::class.java)
            .putExtra("categoryId", 112).putExtra("categoryTitle", "Lentils")).setup().get()
        waitFor("products") { activity.productList.any { it.title == "Black Lentils" } }
        val product = activity.productList.first { it.title == "Black Lentils" }
        activity.showProductDetails(product.id ?: 0, product, 0, "SubcategoryActivity")
        waitFor("detail") { activity.supportFragmentManager.fragments.any { it is ProductDetailFragment && it.view?.findViewById<TextView>(R.id.txvProductName)?.text == "Black Lentils" } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().last()
        val button = fragment.requireView().findViewById<TextView>(R.id.btnAddToCart)
        // The button itself reads OUT OF STOCK. Clicking it and idling two seconds must leave the
        // cart empty and the product not marked as in the cart.
        assertEquals("OUT OF STOCK", button.text.toString())
        button.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertFalse(fragment.isProductInCart)
        assertEquals(0, fragment.cartProductList.size)
    }

    @Test
    fun withoutNetworkSearchSaysSo() {
        start()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The shadow reports no active network only after the activity is built, so only the
        // search call below sees it.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // doSearch is called for page 1 directly, and the toast is checked straight after, with no
        // wait.
        activity.doSearch(1)
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast())
    }
}
