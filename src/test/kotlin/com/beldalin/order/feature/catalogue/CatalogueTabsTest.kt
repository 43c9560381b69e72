/*
 * Drives the main screen's category, offers and favourites tabs under Robolectric against the stub
 * server, and checks the rows their lists render and what their taps open. setUp starts a new
 * server and saves the start state, and tearDown tears both down, so each test builds its own
 * MainActivity through main(). tab() finds a tab's fragment by type, and texts() reads one view id
 * across a list's attached rows. waitFor polls each condition, because every load and click answer
 * arrives asynchronously.
 */
package com.beldalin.order.feature.catalogue

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.endState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.logIn
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startServer
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.startState
import com.beldalin.order.feature.catalogue.CatalogueTestSupport.waitFor
import com.beldalin.order.feature.category.CategoryFragment
import com.beldalin.order.feature.favourite.FavouriteFragment
import com.beldalin.order.feature.favourite.FavouriteInteractor
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.offers.OffersFragment
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.getSubscription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * The catalogue's tabs of the main screen, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueTabsTest {

    /**
     * A new server is made in setUp for each test and stopped through endState, so no test sees
     * another test's server or requests.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServer()
        // This must run before main() builds the activity, so the screen starts with a device,
        // warehouse 1 and a stored config.
        startState()
    }

    @After
    fun tearDown() {
        // endState stops the server before it idles the looper and closes the database, so the
        // screens' last requests fail instead of hanging.
        endState(server)
    }

    /**
     * The main screen once its start is done; that start closes the shared database while the tabs
     * first load (see the README), so the tabs load again as the main screen's doCartCall has them do.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // The condition is never true, so this call only lets up to 3000 ms pass for the start to
        // finish before the tabs are asked to load again.
        StartSupport.waitFor(3000) { false }
        it.tab<CategoryFragment>().getCategories(false, 1)
        it.tab<OffersFragment>().getOfferProducts()
    }

    /**
     * Only attached children are read, so rows scrolled out of view are missed, and rows without
     * the id are dropped; two offer rows give, for example, ["Sunflower Oil", "Orange Juice"].
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * first() throws when no fragment of type T is attached, which fails the test at once.
     */
    private inline fun <reified T> MainActivity.tab(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun theOffersTabShowsTheOfferBannerAndProducts() {
        val activity = main()
        val rcvOffers = activity.tab<OffersFragment>().requireView().findViewById<RecyclerView>(R.id.rcvOffers)
        // A set is compared, so the two offers may render in either order.
        waitFor("offers") { rcvOffers.texts(R.id.txvSubCatItemName).toSet() == setOf("Sunflower Oil", "Orange Juice") }
        (0 until rcvOffers.childCount).map { rcvOffers.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txvSubCatItemName)?.text == "Orange Juice" }
            .findViewById<View>(R.id.rllGridListView).performClick()
        // The detail fragment must hold the tapped product, not just any product, for the wait to
        // end.
        waitFor("offer detail") { activity.supportFragmentManager.fragments.any { it is ProductDetailFragment && it.product?.title == "Orange Juice" } }
    }

    @Test
    fun theCategoriesTabOpensACategory() {
        val activity = main()
        val rcvCategories = activity.tab<CategoryFragment>().requireView().findViewById<RecyclerView>(R.id.rcvCategories)
        // The test waits for all five seeded categories to be bound before it searches them for
        // Beverages.
        waitFor("categories") { rcvCategories.texts(R.id.txvSubCategoryTitle).size == 5 }
        (0 until rcvCategories.childCount).map { rcvCategories.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txvSubCategoryTitle).text == "Beverages" }
            .findViewById<View>(R.id.rllSubCategory).performClick()
        // nextStartedActivity takes the intent off the queue; the expected categoryId 2 is the
        // seed's Beverages.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SubCategoryActivity::class.java.name, intent.component?.className)
        assertEquals(2, intent.getIntExtra("categoryId", 0))
    }

    @Test
    fun theFavouritesTabListsTheFavouritesAsTheyAreNowAndItsRowsMoveTheBadge() {
        // Logging in before main() makes the activity start logged in, and the token signs the
        // direct add below.
        val token = logIn()
        val activity = main()
        val favourites = { activity.tab<FavouriteFragment>().requireView() }
        val rcvFavourites = { favourites().findViewById<RecyclerView>(R.id.rcvFavourites) }
        activity.findViewById<View>(R.id.txvFav).performClick()
        waitFor("no favourites") { favourites().findViewById<View>(R.id.txvNoFavourites).visibility == View.VISIBLE }
        // Moving to another tab keeps the favourites fragment built, so the next visit shows
        // whether it reloads rather than reuses its old empty list.
        activity.findViewById<View>(R.id.txvCategories).performClick()
        // a favourite added on another screen while the tab stays built
        var added = false
        // Only success sets the flag and errors are dropped, so a failed add shows up as a timeout
        // in the wait below.
        FavouriteInteractor().addToFav("Bearer $token", 1, "9").getSubscription()?.subscribe({ added = true }, {})
        waitFor("favourite added") { added }
        Thread.sleep(1000) // the tab labels take one tap a second
        activity.findViewById<View>(R.id.txvFav).performClick()
        // A list is compared, so exactly one row, Orange Juice, must be shown.
        waitFor("favourites") { rcvFavourites().texts(R.id.txvSubCatItemName) == listOf("Orange Juice") }
        rcvFavourites().getChildAt(0).findViewById<View>(R.id.lnlAddToCart).performClick()
        // One tap of the row's add button must raise the cart badge from nothing to 1.
        waitFor("badge") { activity.findViewById<TextView>(R.id.cart_badge).text.toString() == "1" }
        rcvFavourites().getChildAt(0).findViewById<View>(R.id.imvFavoritesRed).performClick()
        // The heart tap must remove the row from the list, not only change its icon.
        waitFor("removed") { rcvFavourites().texts(R.id.txvSubCatItemName).isEmpty() }
    }

    @Test
    fun anOfferBannerOfACategoryOpensItFromTheCachedTree() {
        val activity = main()
        val categories = activity.tab<CategoryFragment>().requireView().findViewById<RecyclerView>(R.id.rcvCategories)
        // The categories must load first so the tree is cached for the banner to look up.
        waitFor("categories cached") { categories.texts(R.id.txvSubCategoryTitle).size == 5 }
        // The Categories passed carries only id 11 and no title, so the title in the intent can
        // only come from the cached tree.
        activity.tab<OffersFragment>().onBannerClick("category", "", "offer", null, Categories().apply { id = 11 })
        // peekNextStartedActivity waits without taking the intent, so the next line can still take
        // it.
        waitFor("category page") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SubCategoryActivity::class.java.name, intent.component?.className)
        assertEquals("Rice & Lentils", intent.getStringExtra("categoryTitle"))
    }
}
