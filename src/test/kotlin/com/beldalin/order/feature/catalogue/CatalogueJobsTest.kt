/*
 * Exercises the catalogue screens end to end under Robolectric. Each test builds an activity from
 * intent extras, waits on its lists or fragments with waitFor, and then clicks views and checks
 * titles, list contents, cart quantities and started intents. setUp starts the stub server and app
 * state before every test, and tearDown passes that same server to endState. The helpers find
 * attached rows by their visible title and take the newest ProductDetailFragment. openDetail uses
 * them to bring up a product's sheet from the Cooking Oil category. Tests run as a guest unless
 * they call logIn.
 */
package com.beldalin.order.feature.catalogue

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.brands.BrandsActivity
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.context
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.endState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.logIn
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startServer
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.waitFor
import com.beldalin.order.feature.dynamicfragment.DynamicFragment
import com.beldalin.order.feature.fullscreenImage.FullscreenImagesActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.seeall.SeeAllActivity
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * One job of the catalogue each, from the screen the app opens it on, against
 * the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {

    /**
     * This is assigned in setUp and read in tearDown, so each test holds one server for its whole
     * run.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServer()
        startState()
    }

    @After
    fun tearDown() {
        endState(server)
    }

    /**
     * The id and title travel as intent extras. In these tests, id 12 (Cooking Oil) lists its
     * products directly, while id 1 (Groceries) shows subcategory tabs.
     */
    private fun category(id: Int, title: String) = Robolectric.buildActivity(
        SubCategoryActivity::class.java,
        Intent(context, SubCategoryActivity::class.java).putExtra("categoryId", id).putExtra("categoryTitle", title)
    ).setup().get()

    /**
     * Only attached children are read, so rows not yet laid out are missing. mapNotNull drops
     * children that lack the given view.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * This throws NoSuchElementException when no attached row shows that title, so call it only
     * after a wait shows the row.
     */
    private fun RecyclerView.row(title: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.txvSubCatItemName)?.text == title }

    /**
     * last() takes the most recently added detail fragment, which after opening a related product
     * is the new sheet, not the first.
     */
    private fun detailOf(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().last()

    /** Opens Cooking Oil and taps the row of the product, whose detail sheet then shows. */
    private fun openDetail(title: String): Pair<SubCategoryActivity, ProductDetailFragment> {
        val activity = category(12, "Cooking Oil")
        val rcvProducts = activity.findViewById<RecyclerView>(R.id.rcvProducts)
        waitFor("products") { rcvProducts.texts(R.id.txvSubCatItemName).size == 2 }
        // The product image is the click target that opens the detail sheet.
        rcvProducts.row(title).findViewById<View>(R.id.imvSubCatItemImage).performClick()
        // This waits for the fragment's view, not just the fragment, because requireView below
        // throws until the view exists.
        waitFor("detail") { activity.supportFragmentManager.fragments.any { it is ProductDetailFragment && it.view != null } }
        val sheet = detailOf(activity).requireView()
        // The name is polled because the sheet fills in after the product loads.
        waitFor("detail shown") { sheet.findViewById<TextView>(R.id.txvProductName).text == title }
        return Pair(activity, detailOf(activity))
    }

    @Test
    fun categoryWithoutSubcategoriesListsItsProducts() {
        val activity = category(12, "Cooking Oil")
        val rcvProducts = activity.findViewById<RecyclerView>(R.id.rcvProducts)
        waitFor("products") { rcvProducts.texts(R.id.txvSubCatItemName).size == 2 }
        assertEquals(setOf("Sunflower Oil", "Mustard Oil"), rcvProducts.texts(R.id.txvSubCatItemName).toSet())
        // The activity title comes from the categoryTitle extra.
        assertEquals("Cooking Oil", activity.title)
    }

    @Test
    fun subcategoriesAreTabsWithTheirOwnProducts() {
        val activity = category(1, "Groceries")
        val tabs = activity.findViewById<TabLayout>(R.id.tblSubCategoriesChild)
        waitFor("tabs") { tabs.tabCount == 2 }
        assertEquals("Rice & Lentils", tabs.getTabAt(0)?.text)
        // The tab fragment is found by its categoryId, 11, rather than by tab position. The wait
        // reads its productList, which does not need the tab's views to be attached.
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().first { it.categoryId == 11 }
        waitFor("tab products") { tab.productList.size == 4 }
    }

    @Test
    fun aRowAddsTheProductPlusRaisesItMinusLowersThenRemovesIt() {
        val activity = category(12, "Cooking Oil")
        val rcvProducts = activity.findViewById<RecyclerView>(R.id.rcvProducts)
        waitFor("products") { rcvProducts.texts(R.id.txvSubCatItemName).size == 2 }
        // Tapping add puts one unit in the cart, shown as 1 in the row's quantity field.
        rcvProducts.row("Mustard Oil").findViewById<View>(R.id.lnlAddToCart).performClick()
        waitFor("added") { activity.cartProductList.size == 1 }
        // row() is looked up again each time because rebinding can move a title to a different
        // child view.
        waitFor("row quantity") { rcvProducts.row("Mustard Oil").findViewById<EditText>(R.id.txvCartQuantity).text.toString() == "1" }
        rcvProducts.row("Mustard Oil").findViewById<View>(R.id.imvPlus).performClick()
        waitFor("updated") { activity.cartProductList.firstOrNull()?.quantity == 2 }
        // The badge still reads 1 while the quantity is 2, so it counts products in the cart, not
        // units.
        assertEquals("1", activity.findViewById<TextView>(R.id.cart_badge).text.toString())
        rcvProducts.row("Mustard Oil").findViewById<View>(R.id.imvMinus).performClick()
        waitFor("lowered") { activity.cartProductList.firstOrNull()?.quantity == 1 }
        // A minus at quantity 1 removes the product, which brings back the add button and drops
        // the badge to 0.
        rcvProducts.row("Mustard Oil").findViewById<View>(R.id.imvMinus).performClick()
        waitFor("removed") { rcvProducts.row("Mustard Oil").findViewById<View>(R.id.lnlAddToCart).visibility == View.VISIBLE }
        waitFor("badge") { activity.findViewById<TextView>(R.id.cart_badge).text.toString() == "0" }
    }

    @Test
    fun seeAllListsTheAppCategoryAPageAtATime() {
        val activity = Robolectric.buildActivity(SeeAllActivity::class.java, Intent(context, SeeAllActivity::class.java)
            .putExtra("appCategoryId", 3).putExtra("appLayoutId", 1).putExtra("appCategoryTitle", "New arrivals")).setup().get()
        // At least 10 is required, so the wait does not hinge on the exact page size or the extra
        // null-id entry the rules test sees.
        waitFor("first page") { activity.appCatProductList.size >= 10 }
        assertEquals("New arrivals", activity.title)
    }

    @Test
    fun searchShowsTheProductsMatchingTheText() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val edtSearch = activity.findViewById<EditText>(R.id.edtSearch)
        edtSearch.setText("Rice")
        // The search is sent with the keyboard's Done action here. The rules test shows that
        // typing alone starts it too.
        edtSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("results") { activity.searchProductList.size == 2 }
        // The heading wraps the query in literal double quotes.
        assertEquals("Search results for \"Rice\"", activity.findViewById<TextView>(R.id.txvSearchResultsFor).text.toString())
    }

    @Test
    fun tappingARowOpensItsDetailInTheSheetWithoutAHeartForAGuest() {
        // For a guest the favourite heart is GONE, and the price text begins with the NRs prefix.
        val detail = openDetail("Sunflower Oil").second.requireView()
        assertTrue(detail.findViewById<TextView>(R.id.txvProductPrice).text.startsWith("NRs "))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.imvFavorites).visibility)
    }

    @Test
    fun theSheetAddsThenUpdatesTheShownSize() {
        val fragment = openDetail("Mustard Oil").second
        val sheet = fragment.requireView()
        // The clicks start only once the button reads ADD, meaning the sheet has found the product
        // not yet in the cart.
        waitFor("add button") { sheet.findViewById<TextView>(R.id.btnAddToCart).text.startsWith("ADD") }
        // One plus from the starting 1 gives 2. ADD then puts 2 in the cart and turns the button
        // to UPDATE.
        sheet.findViewById<View>(R.id.imvPlus).performClick()
        sheet.findViewById<View>(R.id.btnAddToCart).performClick()
        waitFor("added") { sheet.findViewById<TextView>(R.id.btnAddToCart).text.startsWith("UPDATE") }
        assertEquals("2", sheet.findViewById<EditText>(R.id.txvCartQuantityBottomSheet).text.toString())
        // A second plus raises it to 3, and UPDATE must set the cart line's quantity to 3.
        sheet.findViewById<View>(R.id.imvPlus).performClick()
        sheet.findViewById<View>(R.id.btnAddToCart).performClick()
        waitFor("updated") { fragment.cartProductList.firstOrNull()?.quantity == 3 }
    }

    @Test
    fun aLoggedInUserFavouritesAndUnfavouritesTheProduct() {
        // Favouriting is tested with a session, so this test logs in first.
        logIn()
        val fragment = openDetail("Sunflower Oil").second
        assertEquals(false, fragment.product?.isFavorite == true)
        waitFor("sheet") { fragment.requireView().findViewById<View>(R.id.imvFavorites).isEnabled }
        fragment.requireView().findViewById<View>(R.id.imvFavorites).performClick()
        // Favouriting counts as done only when the flag is true and favoriteId is also set.
        waitFor("favourite") { fragment.product?.isFavorite == true && fragment.product?.favoriteId != null }
        fragment.requireView().findViewById<View>(R.id.imvFavorites).performClick()
        waitFor("unfavourite") { fragment.product?.isFavorite == false }
    }

    @Test
    fun relatedProductsOpenInTheSheet() {
        val (activity, first) = openDetail("Sunflower Oil")
        val related = first.requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)
        waitFor("related") { related.childCount > 0 }
        // The title is captured first so the wait can recognise the new sheet by its product.
        val title = related.getChildAt(0).findViewById<TextView>(R.id.txvSubCatItemName).text.toString()
        related.getChildAt(0).findViewById<View>(R.id.rllGridListView).performClick()
        // !== compares identity, so a new fragment instance must have replaced the first sheet.
        waitFor("related shown") { detailOf(activity) !== first && detailOf(activity).product?.title == title }
        // The back stack must hold exactly two entries, one more than the single entry the first
        // sheet stands for.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount - 1)
    }

    @Test
    fun aProductWithAVideoShowsThePlayer() {
        val activity = category(12, "Cooking Oil")
        // The product is built by hand with a non-empty link and shown directly, skipping the
        // list. The video card must then appear from that field alone.
        activity.showProductDetails(5, Products().apply { id = 5; title = "Sunflower Oil"; link = "dQw4w9WgXcQ" }, 0, "SubcategoryActivity")
        waitFor("detail") { activity.supportFragmentManager.fragments.any { it is ProductDetailFragment } }
        val sheet = detailOf(activity).requireView()
        waitFor("video") { sheet.findViewById<View>(R.id.crvVideo).visibility == View.VISIBLE }
    }

    @Test
    fun theLargeImageOpensTheImagesFullScreen() {
        val activity = openDetail("Sunflower Oil").first
        // The click is made only after imagesOfSpecificSku has entries.
        waitFor("images") { detailOf(activity).imagesOfSpecificSku.isNotEmpty() }
        detailOf(activity).requireView().findViewById<View>(R.id.imvImageLarge).performClick()
        // The recorded intent is reused to build FullscreenImagesActivity, so its title must come
        // from what the detail sheet put in that intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenImagesActivity::class.java.name, intent.component?.className)
        val images = Robolectric.buildActivity(FullscreenImagesActivity::class.java, intent).setup().get()
        assertEquals("Sunflower Oil", images.title)
    }

    @Test
    fun aBrandListsItsProducts() {
        // typeBrandOrTag set to brand, with id 4, asks for the brand listing.
        val activity = Robolectric.buildActivity(BrandsActivity::class.java, Intent(context, BrandsActivity::class.java)
            .putExtra("brandId", 4).putExtra("brandTitle", "Care").putExtra("typeBrandOrTag", "brand")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvAppCatHomeProducts)
        // This counts through the adapter, not attached children, so rows off screen count too.
        waitFor("brand products") { list.adapter?.itemCount == 4 }
        assertEquals("Care", activity.title)
    }
}
