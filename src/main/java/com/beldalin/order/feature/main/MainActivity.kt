/*
 * Hosts the main tabbed screen. A pager holds the home, categories, offers, optional favourites
 * and more pages, and a custom bottom bar plus the text labels under it switch between them. A
 * login bottom sheet and a product-detail bottom sheet share one dimming overlay. onCreate builds
 * the pager first, then wires the bar, sheets and listeners, then reads the cart, notification
 * type and popup-banner flag from the intent and preferences. The presenter calls back through the
 * MainView methods to update the cart badge, warehouse title, closing message and retry view. The
 * saved logged-in status decides whether favourites exist in both pager and bar.
 */
package com.beldalin.order.feature.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.beldalin.order.R
import com.beldalin.order.feature.category.CategoryFragment
import com.beldalin.order.feature.favourite.FavouriteFragment
import com.beldalin.order.feature.forgotpassword.ForgotPasswordActivity
import com.beldalin.order.feature.home.HomeFragment
import com.beldalin.order.feature.loading.LoadingActivity
import com.beldalin.order.feature.more.MoreFragment
import com.beldalin.order.feature.offers.OffersFragment
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.popupBanner.PopupBannerFragment
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.profile.ProfileActivity
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ProductSizesAdapter
import com.beldalin.order.feature.shared.adapter.TabAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryById
import com.beldalin.order.feature.shared.model.response.ClosingMessage
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.signup.SignUpActivity
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.throttle
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.bottomNavBar.CustomBottomNavigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.clicks
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Locale

/**
 * Also acts as the click callback of the custom bottom bar: initCustomBottomNavBar passes this
 * activity to setOnClickMenuListener, so invoke receives the tapped Model.
 */
class MainActivity : BaseActivity<MainView, MainPresenter>(), MainView, (CustomBottomNavigation.Model) -> Unit {
    /**
     * Maps a tapped bar item's id to the matching page. When the fav id arrives while the saved
     * status is not logged in, the more page is shown instead of favourites.
     */
    override fun invoke(model: CustomBottomNavigation.Model) {
        when (model.id) {
            HomeItems.home -> showHomeView()

            HomeItems.categories -> showCategories()

            HomeItems.offer -> showOffers()

            HomeItems.fav -> {
                if (PreferenceUtils.getLoggedInStatus(this) == true) {
                   showFavorite()
                } else {
                   showMore()
                }
            }
            HomeItems.more -> showMore()
        }
    }

    /**
     * Badge view inside the cart action view; assigned in onCreateOptionsMenu and
     * changeOverflowMenuColor, so it stays null until the options menu is created.
     */
    var textCartItemCount: TextView? = null
    var cartProductId: Int = 0
    /**
     * True between showWarehouseFragment and closeWarehouseFragment; both overlay click handlers
     * check it to decide whether a tap closes the warehouse list.
     */
    var isWarehouseFragmentVisible =
        false
    /**
     * Page fragments are created once and reused whenever initViewPager builds a new adapter, so
     * the same instances serve before and after a login.
     */
    private var homeFragment: HomeFragment? = null
    private var categoryFragment: CategoryFragment? = null
    private var moreFragment: MoreFragment? = null
    private var offerFragment: OffersFragment? = null
    private var favouriteFragment: FavouriteFragment? = null
    /**
     * HomeItems index of the page last shown; changeOverflowMenuColor picks the white icons only
     * when it equals home.
     */
    var currentItem: Int = 0
    private var menu: Menu? = null
    /**
     * List position passed with the last product detail opened; -1 means there is no row to
     * update, and changeIsFavToFalse, removeFavFromList and collapseDetailBottomSheet skip the
     * favourites update in that case.
     */
    var favExxpandPos = 0
    var productId: Int = 0
    /**
     * Unit prices of the product in the detail sheet; cleared whenever a new detail opens and
     * updated in place by updateCartProductQuantityForMultiSku.
     */
    private val productSizeList: MutableList<UnitPrice> = mutableListOf()
    var priceId: Int = 0
    var loginFromPrescription: Boolean = false
    var product: Products? = null
    /**
     * Login sheet behaviour; assigned in initLoginBottomSheet during onCreate. onBackPressed and
     * expandLoginBottomSheet read it, so they must not run before that.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Behaviour of the sheet that hosts ProductDetailFragment; assigned in initBottomSheet during
     * onCreate.
     */
    lateinit var offerBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var productSizeAdapter: ProductSizesAdapter
    /**
     * Reset together with productPrice and cartUpdated each time expandBottomSheet opens a detail.
     */
    var productQuantityInCart = ""
    /**
     * Reset to false when a detail opens and set true when a multi-unit quantity changes;
     * collapseDetailBottomSheet reloads favourites for it only when favExxpandPos is not -1 as
     * well.
     */
    var cartUpdated = false
    var productPrice: Double = 0.0
    var TAG = "MainActivity"
    var currency = "NRs"
    /**
     * One-shot guard: setWarehoouseTitle loads home from the database on its first call only, then
     * clears this flag.
     */
    var toCallHome = true
    var toCallProductAndConfig = true
    var eventLogs = EventLogs()

    /**
     * Order matters: the pager is built before the bar and listeners so the page fragments exist,
     * and both sheet behaviours are assigned before getTypeFromIntent may call expandBottomSheet,
     * which reads offerBottomSheetBehavior.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d("notiftest", "onCreate:1 ")
        initViewPager()
        // Replaces the field's default instance with the shared EventLogs instance that is passed
        // to the presenter calls.
        eventLogs = EventLogs.getInstance()

        setUpView()
        initToolbar()
        initCustomBottomNavBar()
        initListener()
        initLoginBottomSheet()
        initBottomSheet()
        getCartRespFromIntent()
        changeToolbarColor(R.color.home_toolbar_bg)
        changeTextColorWhenToolbarGreen()
        changeStatusBarColorToGreen()
        changeProfileIconTintWhite()
        PreferenceUtils.saveToGetFeedbackFromApi(true, this)
        Log.d("notiftest", "onCreate:2 ")
        getTypeFromIntent()
        checkToShowPopUpBanner()

    }


    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }


    /**
     * On each return the warehouse arrow and label are refreshed, and the cart is fetched from the
     * API unless every warehouse is inactive; in that case onCreate loaded the closing message
     * instead.
     */
    override fun onResume() {
        super.onResume()
        setUpView()

        showHideWarehouse()

        if (!PreferenceUtils.areAllWarehouseInactive(this)) {
            getCartFromApi("MainActivity", "getFromApi")
        }

    }

    /**
     * The warehouse label shows only while the home item of the bnvItems menu is checked; on any
     * other page both the label and the drop-down arrow are hidden.
     */
    private fun showHideWarehouse() {
        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val home = divBottomNav.menu.getItem(HomeItems.home)
        if (home.isChecked) {
            txvWarehouse?.viewVisible()
            setUpView()
        } else {
            txvWarehouse?.viewGone()
            imvWarehouseDropDown?.viewGone()
        }
    }

    /**
     * Back first hides the overlay, then closes whichever sheet is expanded, checking the login
     * sheet first. With neither expanded it asks to exit, and confirming sends the user to the
     * launcher home screen; this activity is not finished.
     */
    override fun onBackPressed() {
        if (viewTransparentLayout != null && viewTransparentLayout.visibility == View.VISIBLE) {
            viewTransparentLayout?.viewGone()
        }

        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseLoginBottomSheet()
        } else if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // Inside the detail sheet, with 0 or 1 back stack entries back pops and collapses the
            // sheet; with 2 or more it only pops the top entry and leaves the sheet open.
            val backStackCount = supportFragmentManager.backStackEntryCount
            when (backStackCount) {
                0 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                1 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                else -> {
                    supportFragmentManager.popBackStack()
                }
            }

        } else {
            val customDialog =
                CustomDialog.showMessagePopAlert(this@MainActivity,
                    "Are you sure you want to exit?", object : DialogListener {
                        override fun onOkClicked() {
                            // Clears the saved prescription flag before leaving the app.
                            PreferenceUtils.saveToGoToPrescription(this@MainActivity, false)
                           // ACTION_MAIN with CATEGORY_HOME and FLAG_ACTIVITY_NEW_TASK opens the
                           // device's home screen.
                           val  intent = Intent(Intent.ACTION_MAIN).apply {
                                addCategory(Intent.CATEGORY_HOME)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            startActivity(intent)
                        }
                    })

            customDialog?.show()

        }
    }

    /**
     * Pops the warehouse fragment shown by showWarehouseFragment, hides both overlays and clears
     * the visibility flag, so a later overlay tap does not pop the back stack again.
     */
    fun closeWarehouseFragment() {
        supportFragmentManager.popBackStack()
        if (viewTransparentLayout != null && viewTransparentLayout.visibility == View.VISIBLE) {
            viewTransparentLayout?.viewGone()
        }

        if (viewTransparentLayoutForWh != null && viewTransparentLayoutForWh.visibility == View.VISIBLE) {
            viewTransparentLayoutForWh?.viewGone()
        }

        isWarehouseFragmentVisible = false
    }


    /**
     * Shows the error text, or a default message when it is null, and reveals the retry view,
     * whose click re-requests products and site configs.
     */
    override fun showRefresh(errorMsg: String?) {
        showToast(errorMsg ?: "Something went wrong.")
        frlRetry?.viewVisible()
    }


    override fun hideRetryView() {
        frlRetry?.viewGone()
    }

    // The retry re-runs the start chain; its outcomes land here. A failed run keeps the retry view.
    override fun goToMainActivity() {
    }

    /**
     * Success path of a retry: hides the retry view, sets the badge from the returned cart (0 when
     * it has no product list), and reloads home from the API plus categories and offers.
     */
    override fun goToMainActivityAndShowCartCount(cartResponse: CartResponse) {
        hideRetryView()
        updateCartCountBadge(cartResponse.cartProducts?.size ?: 0, "MainActivity")
        reloadHome()
        categoryFragment?.getCategories(false, 1)
        offerFragment?.getOfferProducts()
    }

    override fun doOtherApiCalls() {
    }

    override fun showUserGroupsInView(configResponse: ConfigResponse, signUpResponse: SignUpResponse) {
    }

    /**
     * Keeps the menu so later page changes can recolour it. The cart and search items use custom
     * action views, whose clicks do not reach onOptionsItemSelected on their own, so each action
     * view forwards its click there. The badge starts from the count saved in preferences.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.main_menu, menu)
        val menuItem = menu?.findItem(R.id.cart)
        val menuItemSearch = menu?.findItem(R.id.action_search)
        val actionView = menuItem?.actionView
        val searchActionView = menuItemSearch?.actionView
        // The cast throws if the cart item has no action view or that view has no cart_badge
        // child.
        textCartItemCount = actionView?.findViewById(R.id.cart_badge) as TextView
        textCartItemCount?.text = PreferenceUtils.getCartItemCount(this).toString()
        actionView?.setOnClickListener {
            onOptionsItemSelected(menuItem!!)
        }
        searchActionView?.setOnClickListener {
            onOptionsItemSelected(menuItemSearch!!)
        }
        changeOverflowMenuColor(menu)
        return true
    }

    /**
     * White cart and search icons go with the green home toolbar; every other page uses the dark
     * icons. The badge background is the same in both cases.
     */
    private fun changeOverflowMenuColor(menu: Menu?) {
        val menuItem = menu?.findItem(R.id.cart)
        val menuItemSearch = menu?.findItem(R.id.action_search)
        val actionView = menuItem?.actionView
        val searchActionView = menuItemSearch?.actionView
        textCartItemCount = actionView?.findViewById(R.id.cart_badge) as TextView
        val imvCartIcon = actionView?.findViewById(R.id.imvCartIcon) as ImageView
        if (currentItem == HomeItems.home) {
            imvCartIcon.setImageDrawable(getDrawable(R.drawable.ic_cart_white))
            menuItemSearch?.setIcon(getDrawable(R.drawable.ic_search_white))
            textCartItemCount?.background = getDrawable(R.drawable.badge_background)
        } else {
            imvCartIcon.setImageDrawable(getDrawable(R.drawable.ic_iconly_light_outline_buy))
            menuItemSearch?.setIcon(getDrawable(R.drawable.ic_search))
            textCartItemCount?.background = getDrawable(R.drawable.badge_background)
        }

    }

    /**
     * Search opens SearchActivity; the cart opens OrderActivity for a result, whose isCartChanged
     * extra is read in onActivityResult.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.action_search -> {
                    startActivity(Intent(this, SearchActivity::class.java))
            }
            R.id.cart -> {
                    startActivityForResult(
                        Intent(this, OrderActivity::class.java),
                        IntentConstants.cartIntentConstant
                    )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The logged-in flag is saved before initViewPager runs, so the rebuilt pager includes the
     * favourites page. LoadingActivity then reloads the data and opens a new main screen in place
     * of this one.
     */
    override fun collapseLoginBottomSheetAndDoApiCalls() {
        this.hideKeyboard(rllMain)
        PreferenceUtils.saveLoggedInStatus(this, true)
        // collapseLoginBottomSheet also requests the cart from the API, now under the logged-in
        // status saved just before.
        collapseLoginBottomSheet()
        showHideFavInNav(true)
        initViewPager()
        homeFragment?.doFirebasePost()
        goToLoadingActivity()

    }

    /**
     * Reached after a warehouse label or arrow click has disabled both views; re-enables them,
     * marks the list as visible and shows the dark overlay behind it.
     */
    override fun showWarehouseFragment() {
        txvWarehouse?.isClickable = true
        imvWarehouseDropDown?.isClickable = true
        isWarehouseFragmentVisible = true
        val bundle = Bundle()
        bundle.putString("abc", "abc")
        Router.showWarehouseFragment(this, bundle)
        if (viewTransparentLayoutForWh != null) {
            viewTransparentLayoutForWh.viewVisible()
        }

    }

    override fun changeFavIconColorGrey() {
    }

    override fun changeFavIconColorToFavColor() {
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showSkeletonLoading() {

    }

    override fun hideSkeletonLoading() {

    }

    override fun showProductDetailsInView(
        productResponse: ProductResponseObj?,
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        relatedProducts: List<Products>
    ) {
    }

    /**
     * Looks the badge up by id on each call, so before the options menu is inflated there is
     * nothing to update.
     */
    override fun updateCartCountBadge(cartProductsCount: Int, calledFrom: String) {
        findViewById<TextView>(R.id.cart_badge)?.text = cartProductsCount.toString()

    }

    /**
     * Marks favourites for refresh after a cart change, only for a logged-in user and only when
     * called with the "MainActivity" tag.
     */
    private fun getFavIfCartChanged(calledFrom: String) {
        if (PreferenceUtils.getLoggedInStatus(this) == true && calledFrom == "MainActivity") {
            favouriteFragment?.setToRefreshFavAfterCartChange(true)
           }
    }


    /**
     * Sets cartUpdated so closing the detail refreshes favourites. The cart line's selected unit
     * id is compared with each unit price id's toString, and every match gets the new quantity as
     * a string. With a null cart product the left side is null and nothing matches.
     */
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {

        cartUpdated = true

        for (i in 0 until productSizeList.size) {
            if (cartProduct?.selectedUnit?.id == productSizeList[i].id.toString()) {
                productSizeList[i].quantityInCart = cartProduct.quantity.toString()
            }
        }
        // The adapter is only refreshed once it has been initialized.
        if (this::productSizeAdapter.isInitialized) productSizeAdapter.notifyDataSetChanged()

    }

    /**
     * Applies to the product held in the product field, whatever productId is passed.
     */
    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {
        product?.isFavorite = true
        product?.favoriteId = favId
    }

    /**
     * Clears the favourite on the held product and, when the detail was opened from a list
     * position, removes that row from the favourites page.
     */
    override fun changeIsFavToFalse() {

        product?.isFavorite = false
        this.product?.favoriteId = null

        if (favExxpandPos != -1) {
            favouriteFragment?.removeFavFromList(favExxpandPos)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The request codes IntentConstants.cartIntentConstant (cart) and
        // IntentConstants.loadingIntentConstant (loading screen) must match the codes passed to
        // startActivityForResult.
        if (requestCode == IntentConstants.cartIntentConstant && resultCode == Activity.RESULT_OK) {
            // Favourites are refreshed only when OrderActivity returned isCartChanged as true.
            if (data?.getBooleanExtra("isCartChanged", false) == true) {
                getFavIfCartChanged("MainActivity")
            }
        } else if (requestCode == IntentConstants.loadingIntentConstant && resultCode == Activity.RESULT_OK) {
            // Returning from the loading screen refreshes the warehouse title and, on the first
            // return only, the home data.
            setWarehoouseTitle()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog's OK reloads the whole application through reloadApplication(false).
     */
    override fun showErrorMsgAndReloadApp(localizedMessage: String?) {
        CustomDialog.showMessagePop(this, localizedMessage ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            })

    }


    /**
     * Reads the saved warehouse title into the label and clears toCallProductAndConfig. Home is
     * read from the database only while toCallHome is still true.
     */
    override fun setWarehoouseTitle() {
        txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)
        toCallProductAndConfig = false
        Log.d("Main",toCallHome.toString())
        if(toCallHome) {
            Log.d("Main","Reached")
            homeFragment?.getHomeFromDb()
            toCallHome = false
        }

    }

    /**
     * Refreshes everything for the current warehouse: the label from preferences, the cart from
     * the API, home from the database, then categories and offers.
     */
    override fun doCartCall() {
        txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)
        getCartFromApi("MainActivity", "getFromApi")
        homeFragment?.getHomeFromDb()
        categoryFragment?.getCategories(false,1)
        offerFragment?.getOfferProducts()
    }

    override fun reloadHome() {
        homeFragment?.getHomeFromApi()
    }

    /**
     * Shows the progress bar and disables both login controls while a login request runs;
     * enableLoginBtn reverses all three steps.
     */
    override fun disableLoginBtn() {
        prbLoading?.viewVisible()
        btnLogin?.isEnabled = false
        txvLoginText?.isEnabled = false
    }

    override fun enableLoginBtn() {
        prbLoading?.viewGone()
        btnLogin?.isEnabled = true
        txvLoginText?.isEnabled = true
    }

    /**
     * Levels "1", "2" and "3" all start SubCategoryActivity with the id, title and fromPushNotifs
     * true, then finish this screen. Level "1" builds the intent inline, while "2" and "3" go
     * through goToSubCatPage. Any other level does nothing.
     */
    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
        when (catLevel) {
            "1" -> {

                val intent = Intent(this, SubCategoryActivity::class.java)
                intent.putExtra("categoryId", categoryId)
                intent.putExtra("categoryTitle", categoryTitle)
                intent.putExtra("fromPushNotifs", true)
                startActivity(intent)
                finish()
            }
            "2" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
            "3" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }

        }

    }

    /**
     * The intent carries only the id, the title and fromPushNotifs true; catLevel is not added,
     * and this screen is finished right after the start.
     */
    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val intent = Intent(this, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        intent.putExtra("fromPushNotifs", true)
        startActivity(intent)
        finish()

    }

    /**
     * Same removal as in changeIsFavToFalse, without changing the held product.
     */
    fun removeFavFromList() {
        if (favExxpandPos != -1) {
            favouriteFragment?.removeFavFromList(favExxpandPos)
        }
    }

    /**
     * Builds a new adapter with pages in the order home, categories, offers, then favourites when
     * logged in, then more. With the user logged out the pager therefore has four pages and more
     * is the last one.
     */
    private fun initViewPager() {
        val adapter = TabAdapter(supportFragmentManager)

        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }

        homeFragment?.let {
            adapter.addFragment(it, getString(R.string.home),"home")
        }
        if (categoryFragment == null) {
            categoryFragment = CategoryFragment()
        }
        categoryFragment?.let {
            adapter.addFragment(it, getString(R.string.categories),"categories")
        }
        if (offerFragment == null) {
            offerFragment = OffersFragment()
        }
        offerFragment?.let {
            adapter.addFragment(it, getString(R.string.offers),"offers")
        }

        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            showHideFavInNav(true)
            if (favouriteFragment == null) {
                favouriteFragment = FavouriteFragment()
            }
            favouriteFragment?.let {
                adapter.addFragment(it, getString(R.string.favourite),"favorite")
            }
            if (moreFragment == null) {
                moreFragment = MoreFragment()
            }
            moreFragment?.let {
                adapter.addFragment(it, getString(R.string.more),"more")
            }
            // With five pages a limit of 2 keeps the pages up to two away from the current one
            // alive; with four pages a limit of 4 keeps all of them.
            frmContainer?.setOffscreenPageLimit(2)
        } else {
            showHideFavInNav(false)
            if (moreFragment == null) {
                moreFragment = MoreFragment()
            }
            moreFragment?.let {
                adapter.addFragment(it, getString(R.string.more),"more")
            }
            frmContainer?.setOffscreenPageLimit(4)
        }
        frmContainer?.setPagingEnabled(false)
        frmContainer?.setAdapter(adapter)
    }

    /**
     * Each show method follows the same steps: grey all labels, colour the chosen one, record
     * currentItem, recolour the menu once it exists, then set the title, the toolbar and status
     * bar colours, the checked bnvItems item and the pager page. Only home uses the green toolbar
     * with white text and profile icon, and keeps the warehouse label visible.
     */
    private fun showHomeView() {
        setAllTextColorToGrey()
        setTextColorToRed(txvHome)
        currentItem = HomeItems.home
        if (menu != null) {
            changeOverflowMenuColor(menu)
        }
        txvTitle?.text = getString(R.string.app_name)
        changeToolbarColor(R.color.home_toolbar_bg)
        changeTextColorWhenToolbarGreen()
        changeStatusBarColorToGreen()
        changeProfileIconTintWhite()
        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val home = divBottomNav.menu.getItem(HomeItems.home)
        home.isChecked = true
        txvWarehouse?.visibility = View.VISIBLE

        frmContainer.setCurrentItem(HomeItems.home)
    }

    /**
     * Switches to the white toolbar style. changeTextColorNormal also hides the warehouse arrow,
     * and the warehouse label is hidden here.
     */
    private fun showCategories() {
        setAllTextColorToGrey()
        setTextColorToRed(txvCategories)
        currentItem = HomeItems.categories
        if (menu != null) {
            changeOverflowMenuColor(menu)
        }
        txvTitle?.text = getString(R.string.categories)
        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val category = divBottomNav.menu.getItem(HomeItems.categories)
        category.isChecked = true

        changeToolbarColor(R.color.white)
        changeTextColorNormal()
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        txvWarehouse?.visibility = View.GONE


        frmContainer.setCurrentItem(HomeItems.categories)

    }

    /**
     * Same steps as showCategories for the offers page, except that the pager moves before the
     * toolbar is recoloured.
     */
    private fun showOffers() {
        setAllTextColorToGrey()
        setTextColorToRed(txvOffers)
        currentItem = HomeItems.offer
        if (menu != null) {
            changeOverflowMenuColor(menu)
        }
        txvTitle?.text = getString(R.string.offers)

        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val offer = divBottomNav.menu.getItem(HomeItems.offer)
        offer.isChecked = true


        frmContainer.setCurrentItem(HomeItems.offer)
        changeToolbarColor(R.color.white)
        changeTextColorNormal()
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        txvWarehouse?.visibility = View.GONE

    }

    /**
     * HomeItems.fav is index 3, which is the favourites page only when the pager was built with
     * the user logged in.
     */
    private fun showFavorite() {
        setAllTextColorToGrey()
        setTextColorToRed(txvFav)
        currentItem = HomeItems.fav
        if (menu != null) {
            changeOverflowMenuColor(menu)
        }
        txvTitle?.text = getString(R.string.favourite)
        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val fav = divBottomNav.menu.getItem(HomeItems.fav)
        fav.isChecked = true

        // the list as it is now: favourites may have changed on another screen
        favouriteFragment?.getFavoritesFromApi()
        frmContainer.setCurrentItem(HomeItems.fav)

        changeTextColorNormal()
        changeToolbarColor(R.color.white)
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        txvWarehouse?.visibility = View.GONE

    }

    /**
     * Same white-toolbar steps for the more page; invoke also lands here for the fav id when the
     * user is not logged in.
     */
    private fun showMore() {
        setAllTextColorToGrey()
        setTextColorToRed(txvMoreMain)
        currentItem = HomeItems.more
        if (menu != null) {
            changeOverflowMenuColor(menu)
        }
        txvTitle?.text = getString(R.string.more)
        val divBottomNav = findViewById<BottomNavigationView>(R.id.bnvItems)
        val more = divBottomNav.menu.getItem(HomeItems.more)
        more.isChecked = true


        frmContainer.setCurrentItem(HomeItems.more)
        txvWarehouse?.visibility = View.GONE

        changeToolbarColor(R.color.white)
        changeProfileIconTintNormal()
        changeTextColorNormal()
        changeStatusBarColorToWhite()

    }

    /**
     * Setting the toolbar as the action bar is what makes onCreateOptionsMenu run; the warehouse
     * label starts from the title saved in preferences.
     */
    private fun initToolbar() {
        setSupportActionBar(tlbToolbar)
        txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)
    }

    /**
     * Every click stream is throttled, and its subscription is added to compositeDisposable. The
     * login button and login text both call doLogin. The warehouse label and arrow both disable
     * themselves before asking the presenter about a single warehouse, and showWarehouseFragment
     * re-enables them.
     */
    private fun initListener() {
        imvProfile?.clicks()
            ?.throttle()
            ?.subscribe {
                navigateToProfile()
            }?.let { compositeDisposable?.add(it) }

        txvSignUp?.clicks()
            ?.throttle()
            ?.subscribe {
                startActivity(Intent(this, SignUpActivity::class.java))
            }?.let { compositeDisposable?.add(it) }

        btnLogin?.clicks()
            ?.throttle()
            ?.subscribe {
                doLogin()
            }?.let { compositeDisposable?.add(it) }

        txvLoginText?.clicks()
            ?.throttle()
            ?.subscribe {
                doLogin()
            }?.let { compositeDisposable?.add(it) }

        // An overlay tap closes the topmost layer: the detail sheet when it is expanded, else the
        // warehouse list when it is visible, else it just hides the overlay.
        viewTransparentLayout?.clicks()
            ?.throttle()
            ?.subscribe {
            if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                collapseDetailBottomSheet()
            } else if (isWarehouseFragmentVisible) {
                closeWarehouseFragment()
            } else {
                if (viewTransparentLayout != null) {
                    viewTransparentLayout.viewGone()
                }
            }
        }?.let { compositeDisposable?.add(it) }

        txvForgotPassword?.clicks()
            ?.throttle()
            ?.subscribe {
                startActivity(Intent(this, ForgotPasswordActivity::class.java))
            }?.let { compositeDisposable?.add(it) }

        txvWarehouse?.clicks()
            ?.throttle()
            ?.subscribe {
                txvWarehouse?.isClickable = false
                imvWarehouseDropDown?.isClickable = false
                checkIfSingleWarehouse()
            }?.let { compositeDisposable?.add(it) }

        imvWarehouseDropDown?.clicks()
            ?.throttle()
            ?.subscribe {
                txvWarehouse?.isClickable = false
                imvWarehouseDropDown?.isClickable = false
                checkIfSingleWarehouse()
            }?.let { compositeDisposable?.add(it) }

        frlRetry?.clicks()
            ?.throttle()
            ?.subscribe {
                presenter?.getAllProductsAndSiteConfigs("", PreferenceUtils.getWarehouseIdFromPref(this), 1, eventLogs, this, frlRetry)
            }?.let { compositeDisposable?.add(it) }

        rllBottomSheetLogin?.setOnClickListener {
            hideKeyboard(rllBottomSheetLogin)
        }

        // Pull-to-refresh on the inactive-warehouse layout re-requests only the config;
        // hidePullToRefresh stops the spinner.
        srlSwipeRefreshInactive?.setOnRefreshListener {
            presenter?.getConfigApiOnly()
        }

        viewTransparentLayoutForWh?.clicks()?.throttle()?.subscribe{
            if(isWarehouseFragmentVisible){
                closeWarehouseFragment()
                viewTransparentLayoutForWh?.viewGone()
            }
           }?.let { compositeDisposable?.add(it) }

        // The text labels under the bar move the bar's selection with show(id, true) and then
        // switch pages the same way a tap on the bar icon does.
        txvHome?.clicks()?.throttle()?.subscribe { xbnHome?.show(HomeItems.home, true); showHomeView() }?.let { compositeDisposable?.add(it) }

        txvCategories?.clicks()?.throttle()?.subscribe { xbnHome?.show(HomeItems.categories, true); showCategories() }?.let { compositeDisposable?.add(it) }

        txvOffers?.clicks()?.throttle()?.subscribe { xbnHome?.show(HomeItems.offer, true); showOffers() }?.let { compositeDisposable?.add(it) }

        txvFav?.clicks()?.throttle()?.subscribe { xbnHome?.show(HomeItems.fav, true); showFavorite() }?.let { compositeDisposable?.add(it) }

        txvMoreMain?.clicks()?.throttle()?.subscribe { xbnHome?.show(HomeItems.more, true); showMore() }?.let { compositeDisposable?.add(it) }
          }

    /**
     * Logged-in users go to ProfileActivity, after the login sheet is collapsed if it was
     * expanded; others get the login sheet. BottomSheetBehavior.from returns the behaviour already
     * attached to the same view.
     */
    private fun navigateToProfile() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllBottomSheetLogin)
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            expandLoginBottomSheet(false)
        }
    }

    /**
     * Clears both input fields, and expands only from the collapsed state; a sheet in any other
     * state is left as it is.
     */
    fun expandLoginBottomSheet(loginFromPrescription: Boolean) {
        this.loginFromPrescription = loginFromPrescription
        edtPhoneNum?.text?.clear()
        edtPassword?.text?.clear()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The cart is refreshed on every call, whether or not the sheet was expanded.
     */
    private fun collapseLoginBottomSheet() {
        this.hideKeyboard(rllMain)
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        getCartFromApi("MainActivity", "getFromApi")
    }

    /**
     * Restores portrait, queues pops for every stacked fragment and re-reads the badge from the
     * saved count before collapsing. Favourites are then reloaded when cartUpdated is set with a
     * list position, and again for any logged-in user.
     */
    fun collapseDetailBottomSheet() {
        changeOrientationToPortrait()
        popAllFragmentsFromBackStack()
        findViewById<TextView>(R.id.cart_badge)?.text = PreferenceUtils.getCartItemCount(this).toString()
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (cartUpdated && favExxpandPos != -1) {
            updateQuantityCountInFavList()
        }
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            favouriteFragment?.getFavoritesFromApi()
        }
    }

    /**
     * Reads the count once and queues that many pops; popBackStack is asynchronous, so the entries
     * are removed when the fragment manager next runs its pending transactions.
     */
    private fun popAllFragmentsFromBackStack() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackCount) {
            supportFragmentManager.popBackStack()
        }
    }

    private fun changeOrientationToPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The overlay's alpha follows the drag up to half open and stays at 0.5 beyond it: slideOffset
     * 0.3 gives alpha 0.3, and 0.8 gives 0.5. Settling collapsed runs the same portrait, badge,
     * back-stack and favourites steps as collapseDetailBottomSheet and hides the overlay, so a
     * drag-down closes the detail too.
     */
    private fun initBottomSheet() {
        offerBottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        offerBottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset <.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.500f
                }
                viewTransparentLayout?.viewVisible()

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    changeOrientationToPortrait()
                    findViewById<TextView>(R.id.cart_badge)?.text = PreferenceUtils.getCartItemCount(this@MainActivity).toString()
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                    if (PreferenceUtils.getLoggedInStatus(this@MainActivity) == true) {
                        favouriteFragment?.getFavoritesFromApi()
                    }
                }
            }

        })
    }

    /**
     * Alpha is set only below half open, so beyond 0.5 it keeps its last value. Collapsing hides
     * the keyboard and the overlay and, for a logged-in user, fetches the cart.
     */
    private fun initLoginBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllBottomSheetLogin)
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                }
                viewTransparentLayout?.viewVisible()

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    this@MainActivity.hideKeyboard(rllMain)
                    viewTransparentLayout?.viewGone()
                    if (PreferenceUtils.getLoggedInStatus(this@MainActivity) == true) {
                        getCartFromApi("MainActivity", "getFromApi")
                    }
                }
            }

        })
    }

    /**
     * Records the list position for later favourite updates and clears the old unit prices before
     * opening; a product without an id opens with id 0.
     */
    fun showProductDetails(product: Products, expandPos: Int, fromBannerClick: Boolean? =null) {
        favExxpandPos = expandPos
        productSizeList.clear()
        expandBottomSheet(product, product.id ?: 0, fromBannerClick)
    }

    /**
     * Opened from a banner with only an id, so the detail fragment receives a null product.
     */
    fun showProductDetailOnLanfingPageBannerClick(productId:Int,expandPos: Int) {
        favExxpandPos = expandPos
        productSizeList.clear()
        expandBottomSheet(null, productId,true)
    }

    /**
     * Resets the per-detail cart fields, expands the sheet only from the collapsed state, and
     * attaches the detail fragment. A banner click always passes a null product; otherwise the
     * product is passed as given, so both null branches make the same call.
     */
    private fun expandBottomSheet(product: Products?, productId: Int,fromBannerClick: Boolean? =null) {
        productQuantityInCart = ""
        productPrice = 0.0
        cartUpdated = false
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if(fromBannerClick == true){
            showFragment(null, productId)
        } else{
            if (product == null) {
                showFragment(null, productId)
            } else {
                showFragment(product, productId)
            }
        }

    }

    /**
     * Builds a new ProductDetailFragment with the id, the product (null when only the id is known)
     * and TAG as fromActivity. Router.attachFragment attaches it in frlContainer under the tag
     * productDetailFragment.
     */
    fun showFragment(product: Products?, productId: Int) {
        rllProdBottomSheet?.setNestedScrollingEnabled(false)
        val fragment = ProductDetailFragment()

        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", product)
        bundle.putString("fromActivity", TAG)

        fragment.arguments = bundle
        Router.attachFragment(
            this,
            R.id.frlContainer,
            fragment,
            "productDetailFragment",
            true
        )
    }

    /**
     * fromDbOrApi is handed through to the presenter; every caller in this class passes
     * "getFromApi".
     */
    fun getCartFromApi(calledFrom: String, fromDbOrApi: String) {
        presenter.getCartFromApiOrDb(calledFrom, fromDbOrApi, eventLogs, this, rllMain)
    }

    private fun updateQuantityCountInFavList() {
        favouriteFragment?.getFavoritesFromApi()
    }

    /**
     * Ensures the badge is taken from the intent's cart only once per instance.
     */
    var isFirst: Boolean = true
    /**
     * With all warehouses inactive, the presenter loads the closing message from the database
     * instead of the badge being set from the intent.
     */
    private fun getCartRespFromIntent() {
        if (PreferenceUtils.areAllWarehouseInactive(this)) {
            presenter?.getClosingMsgFromDb()
        } else {
            if (isFirst) {
                val cartIntent = intent?.getParcelableExtra<CartResponse>("cartResponse")
                findViewById<TextView>(R.id.cart_badge)?.text = cartIntent?.cartProducts?.size.toString()
                isFirst = false
            }
        }
    }

    /**
     * Shows the closing title and the inactive layout. If there are images, Picasso loads the
     * first one into the static banner; otherwise the banner is hidden.
     */
    override fun showClosginMsgInView(closingMsg: ClosingMessage?) {
        txvErrorStatic?.text = closingMsg?.title
        frlWArehousInactive?.viewVisible()
        if (closingMsg?.images?.isNotEmpty() == true) {
            val img = closingMsg.images?.get(0)
            Picasso.get().load(img).into(imvStaticBanner)
            imvStaticBanner?.viewVisible()
        } else {
            imvStaticBanner?.viewGone()
        }
    }

    override fun showStaticBannerAndTextWhenNoWarehouse() {
    }

    override fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    ) {
    }

    override fun showWarehouse() {
    }

    /**
     * The label changes at once, and a cart request with the new title goes out only when it
     * differs from the saved title. The overlay is hidden now and again after 500 ms.
     */
    fun setWarehouseTitle(title: String) {
        txvWarehouse?.text = title
        if (PreferenceUtils.getWarehouseTitleFromPref(this) != title) {
            presenter.getCartFromApi("mainActivityAppRestart",title ,eventLogs, this, rllMain)
        }
        Handler().postDelayed({
            if (viewTransparentLayout != null && viewTransparentLayout.visibility == View.VISIBLE) {
                viewTransparentLayout?.viewGone()
            }
        }, 500)
        viewTransparentLayout.viewGone()
    }

    /**
     * Starts the reload first, then saves the new warehouse title and resets the saved cart count
     * to 0.
     */
    override fun restartApp(warehouseTitle: String) {
        reloadApplication(false)
        PreferenceUtils.saveWarehouseTitle(warehouseTitle, this)
        PreferenceUtils.saveCartCount(0, this)


    }

    override fun hidePullToRefresh() {
        if (srlSwipeRefreshInactive != null && srlSwipeRefreshInactive.isRefreshing) {
            srlSwipeRefreshInactive?.isRefreshing = false
        }
    }

    override fun hideWarehouseInactiveLayout() {
        frlWArehousInactive?.viewGone()
    }

    override fun showPopupBanner(banners: MutableList<BannerHomeModel>) {
        showPopUpBanner(banners)
    }

    /**
     * Colours both the toolbar and its wrapping layout.
     */
    private fun changeToolbarColor(color: Int) {
        tlbToolbar?.setBackgroundColor(getColor(color))
        rllToolbar?.setBackgroundColor(getColor(color))
    }

    /**
     * Besides the title colour, this hides the warehouse arrow.
     */
    private fun changeTextColorNormal() {
        txvTitle.setTextColor(getColor(R.color.colorTextPriceDark))
        imvWarehouseDropDown?.viewGone()
    }

    /**
     * Calls setUpView, which shows the warehouse arrow again when more than one warehouse is
     * saved.
     */
    private fun changeTextColorWhenToolbarGreen() {
        txvTitle.setTextColor(getColor(R.color.white))
        txvWarehouse.setTextColor(getColor(R.color.white))
        setUpView()
    }

    /**
     * statusBarColor takes effect only with system bar backgrounds drawn and the translucent
     * status flag cleared.
     */
    private fun changeStatusBarColorToGreen() {
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.color_green_status_bar_color)
    }

    private fun changeStatusBarColorToWhite() {
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.statusBarColor)
    }

    private fun changeProfileIconTintWhite() {
        imvProfile?.setImageResource(R.drawable.ic_profile_while)
    }

    private fun changeProfileIconTintNormal() {
        imvProfile?.setImageResource(R.drawable.ic_profile)
    }

    /**
     * A type containing "products" (compared in lower case) opens the detail sheet for typeId. One
     * containing "category" asks the presenter for that category, which answers through
     * handleCategory. Products is checked first. A missing typeId becomes 0, and a non-numeric one
     * makes toInt throw.
     */
    private fun getTypeFromIntent() {
        val type = intent?.getStringExtra("type")
        val typeId = intent?.getStringExtra("typeId")
        Log.d("notiftest", "getTypeFromIntent:1 ")
        if (type?.toLowerCase(Locale.getDefault())?.contains("products") == true) {
            Log.d("notiftest", "getTypeFromIntent:2 ")
            expandBottomSheet(null, typeId?.toInt() ?: 0,null)
        } else if (type?.toLowerCase(Locale.getDefault())?.contains("category") == true) {
            Log.d("notiftest", "getTypeFromIntent:3 ")
            presenter.getCategoryByIdFromApi(typeId?.toInt() ?: 0)
        }else{
            Log.d("notiftest", "getTypeFromIntent:4")
        }

    }

    private fun showLoadingActivity() {
        startActivityForResult(
            Intent(this, LoadingActivity::class.java),
            IntentConstants.loadingIntentConstant
        )
    }

    /**
     * Opens the loading screen for a result with finishLoadingAcitivty false; a RESULT_OK reply is
     * handled in onActivityResult by setWarehoouseTitle.
     */
    private fun goToLoadingActivity() {
        val intent = Intent(this@MainActivity, LoadingActivity::class.java)
        intent.putExtra("finishLoadingAcitivty", false)
        startActivityForResult(
            intent,
            IntentConstants.loadingIntentConstant
        )

    }

    private fun checkIfSingleWarehouse() {
        presenter.checkIfSingleWarehouse()
    }

    /**
     * Same routing as openCategoryPage. A missing category falls back to id 1 and an empty title,
     * but a missing hierarchy level opens nothing.
     */
    override fun handleCategory(categoryById: CategoryById?) {
        Log.d("notifrest", "handleCategory: 1")
        val catId = categoryById?.id ?: 1
        val catTitle =categoryById?.title ?: ""
        val catLevel = categoryById?.hierarchyLevel?.toString()
        if (catLevel != null) {
            when(catLevel){
                "1" -> {
                    val intent = Intent(this, SubCategoryActivity::class.java)
                    intent.putExtra("categoryId", catId)
                    intent.putExtra("categoryTitle", catTitle)
                    intent.putExtra("fromPushNotifs", true)
                    startActivity(intent)
                    finish()
                }
                "2" -> {
                    goToSubCatPage(catId, catTitle, catLevel)
                }
                "3" -> {
                    goToSubCatPage(catId, catTitle, catLevel)
                }
            }
        }

    }
    /**
     * Shared as custom bar ids, bnvItems menu positions and pager page indexes; the page indexes
     * line up with all five when the favourites page is present.
     */
    object HomeItems {
        const val home = 0
        const val categories = 1
        const val offer = 2
        const val fav = 3
        const val more = 4
    }

    /**
     * Clearing the item icon tint lets the bnvItems icons keep their own colours. The white-tinted
     * warehouse arrow is shown only when more than one warehouse is saved; otherwise it is made
     * invisible but keeps its space.
     */
    override fun setUpView() {
        bnvItems.setItemIconTintList(null)
        if(PreferenceUtils.getWarehouseCount(this)>1){
            imvWarehouseDropDown?.viewVisible()
            imvWarehouseDropDown?.imageTintList = ContextCompat.getColorStateList(this, R.color.white)
        } else{
            imvWarehouseDropDown?.viewInVisible()
        }
    }


    /**
     * The phone number is trimmed before sending, and the password is sent as typed.
     */
    private fun doLogin() {
        this.hideKeyboard(rllMain)
        presenter.doLogin(
            edtPhoneNum?.text.toString().trim(), edtPassword?.text.toString(),
            eventLogs, this, rllMain
        )
    }

    /**
     * Shows the banners in a dialog and clears the saved flag, so checkToShowPopUpBanner does not
     * request them again.
     */
    private fun showPopUpBanner(banners: MutableList<BannerHomeModel>) {
        val dialog = PopupBannerFragment()
        dialog.setBanners(banners)
        dialog.show(fragmentManager.beginTransaction(), null)
        PreferenceUtils.saveShowPopupBanner(this, false)
    }

    /**
     * Banners are requested only while the saved flag is true; the presenter answers through
     * showPopupBanner.
     */
    private fun checkToShowPopUpBanner(){
        if(PreferenceUtils.getShowPopupBanner(this) == true){
           presenter.getPopupBanners()
        }
    }

    /**
     * Adds five items when logged in and four otherwise, each with its HomeItems id; the fav label
     * is visible only in the logged-in case. Home is selected with show(home, false), while label
     * taps pass true.
     */
    private fun initCustomBottomNavBar() {
        xbnHome?.add(CustomBottomNavigation.Model(HomeItems.home,R.drawable.ic_home_svg))
        xbnHome?.add(CustomBottomNavigation.Model(HomeItems.categories,R.drawable.ic_category_unselected))
        xbnHome?.add(CustomBottomNavigation.Model(HomeItems.offer, R.drawable.ic_offers_unselected))
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            txvFav?.viewVisible()
            xbnHome?.add(CustomBottomNavigation.Model(HomeItems.fav, R.drawable.ic_fav_unselected_svg))
            xbnHome?.add(CustomBottomNavigation.Model(HomeItems.more, R.drawable.ic_more_unselected))
        } else{
            txvFav?.viewGone()
            xbnHome?.add(CustomBottomNavigation.Model(HomeItems.more, R.drawable.ic_more_unselected))
        }
        xbnHome?.setOnClickMenuListener(this)
        xbnHome?.show(HomeItems.home, false)
        setAllTextColorToGrey()
        setTextColorToRed(txvHome)
    }

    /**
     * Resets every label to the normal text colour before setTextColorToRed marks the chosen one.
     */
    private fun setAllTextColorToGrey(){
        txvHome?.setTextColor(resources.getColor(R.color.colorTextNormal))
        txvCategories?.setTextColor(resources.getColor(R.color.colorTextNormal))
        txvOffers?.setTextColor(resources.getColor(R.color.colorTextNormal))
        txvFav?.setTextColor(resources.getColor(R.color.colorTextNormal))
        txvMoreMain?.setTextColor(resources.getColor(R.color.colorTextNormal))

    }

    private fun setTextColorToRed(txv: TextView){
        txv.setTextColor(resources.getColor(R.color.bezier_selected_red_bg))
    }

    private fun showHideFavInNav(bool: Boolean){
    }

}
