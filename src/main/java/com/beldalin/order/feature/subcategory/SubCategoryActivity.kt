/*
 * Shows the products of one category, either as a single paged grid or list or as one swipeable
 * tab per subcategory, with a banner carousel above and a bottom sheet that opens product details.
 * On create it reads the category from the intent and asks the presenter for its details, and
 * initViews then picks one of two modes. In flat mode this activity pages products itself through
 * currentPage, isLoading and isLastPage; in tab mode each DynamicFragment loads its own products.
 * Cart actions from the two product adapters go to the presenter, whose callbacks refresh
 * cartProductList, the per-item cartQuantity and the toolbar badge. Button states and quantities
 * are kept in step on both adapters, while toShowGrid decides which one is attached. Closing the
 * sheet pops the detail fragments and reloads the visible products, so quantities changed there
 * appear.
 */
package com.beldalin.order.feature.subcategory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.dynamicfragment.DynamicFragment
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.BannerPagerAdapter
import com.beldalin.order.feature.shared.adapter.ProductImagesAdapter
import com.beldalin.order.feature.shared.adapter.ProductSizesAdapter
import com.beldalin.order.feature.shared.adapter.ProductsAdapter
import com.beldalin.order.feature.shared.adapter.ProductsListViewAdapter
import com.beldalin.order.feature.shared.adapter.RelatedItemsAdapter
import com.beldalin.order.feature.shared.adapter.TabAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnFinishListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Banner
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryById
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.SubCategory
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.PagerTimer
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.viewpagerindicator.CirclePageIndicator
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_sub_category.*

class SubCategoryActivity : BaseActivity<SubCategoryView, SubCategoryPresenter>(),
    SubCategoryView, View.OnClickListener, OnAddToCartClickListener, OnCartUpdateListener, OnCartProductDeleteListener {

    // Paging flags shared by the scroll listeners and populateProductsInView. isLoading blocks a
    // second request while a page is pending, and isLastPage stops requests once currentPage
    // reaches totalPages. Swipe refresh and a changed cart reset both to false.
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    // True once the category has subcategory data and tabs are built. updateQuantityCountInList
    // does not read this flag; it uses an empty productList to decide that the tabs should reload.
    var toShowTabs: Boolean = false
    var categoryTitle = ""
    // Starts at -1 but getDataFromIntent overwrites it, falling back to 1 when the extra is
    // missing.
    var categoryId = -1
    var page = 1
    // Products shown in flat mode, indexed by the same positions that the adapters pass back in
    // cart and click callbacks; setAdapter replaces its contents on page 1.
    var productList: MutableList<Products> = mutableListOf()
    var relatedItemsList: MutableList<Products> = mutableListOf()
    var textCartItemCount: TextView? = null
    var fromPushNotif: Boolean = false
    // Holds one DynamicFragment per subcategory. Its mFragmentList is indexed by the ViewPager's
    // currentItem, which is how the tab and toggle handlers reach the visible fragment.
    private val dynamicAdapter = TabAdapter(supportFragmentManager)
    var calledFrom: String? = "SubcategoryActivity"
    var isProductInCart: Boolean = false
    var productId = 0
    var priceId = 0
    var isAlwaysAvailable: Boolean = false
    var productStock = 0
    // productQuantityInCart, expandedProductPos, productPrice, cartProductId and cartUpdated are
    // reset by expandBottomSheet whenever a product's details open; the cart callbacks set
    // cartUpdated again.
    var productQuantityInCart = ""
    var expandedProductPos = 0
    lateinit var productsAdapter: ProductsAdapter
    lateinit var productsListViewAdapter: ProductsListViewAdapter
    lateinit var productSizeAdapter: ProductSizesAdapter
    var previousQ = 0
    // Created in initBottomSheet. onBackPressed and collapseBottomSheet read it, so they depend on
    // onCreate having run that step.
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var productImageAdapter: ProductImagesAdapter
    var productPrice = 0.0
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var layoutManager: LinearLayoutManager
    // First page number; getDataFromIntent also passes it as the page for the category request.
    private val pageStart = 1
    var totalPages: Int = 1
    var perPage: Int = 1
    var currentPage = pageStart
    lateinit var relatedItemsAdapter: RelatedItemsAdapter
    var cartUpdated = false
    var toShowGrid = true

    // Product whose details are open in the sheet; the favourite callbacks change this object
    // directly.
    var product: Products? = null

    var productImageList = mutableListOf<Images>()
    private val productSizeList = mutableListOf<UnitPrice>()
    // Latest cart contents from the presenter, used to turn a product id into its cart entry id
    // for update and delete calls.
    var cartProductList: MutableList<CartProduct> = mutableListOf()
    // Used until a ConfigResponse supplies the currency in populateProductsInView.
    var currency: String? = "NRs"
    var cartProductId = 0
    var eventLogs = EventLogs()
    // The order matters. getDataFromIntent sets categoryTitle before initToolbar uses it,
    // initRecyclerView creates the adapters that the presenter callbacks touch, and
    // initBottomSheet creates the behavior that onBackPressed reads.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        // The shared instance replaces the default value assigned in the field declaration.
        eventLogs = EventLogs.getInstance()
        getDataFromIntent()
        initToolbar()
        getCartCountFromPreference()
        initListener()
        initViewPager()
        initTabLayout()
        initRecyclerView()
        initBottomSheet()
    }

    private fun initListener() {
        // Pull-to-refresh restarts flat-mode paging from page 1; populateProductsInView stops the
        // spinner again through hideSwipeRefresh.
        srlSwipeProducts?.setOnRefreshListener {
            this.currentPage = 1
            isLastPage = false
            isLoading = false
            showProductsInView(1)
        }

        // Both clicks land in onClick, which tells them apart by comparing view instances.
        imgGridOrList?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
    }

    override fun showErrorMsgAndReloadApp(error: String?) {
        // Uses a generic message when the error is null; pressing OK calls
        // reloadApplication(false).
        CustomDialog.showMessagePop(this,
                error ?: "Something went wrong.",
                object : DialogListener {
                    override fun onOkClicked() {
                        reloadApplication(false)
                    }
                })
    }

    // Button states are set on both adapters, not only the attached one, so switching between grid
    // and list shows the same state at that position.
    override fun disableBtn(position: Int) {
        productsAdapter.enableBtn(position, false)
        productsListViewAdapter.enableBtn(position, false)
    }

    override fun enableBtn(position: Int) {
        productsAdapter.enableBtn(position, true)
        productsListViewAdapter.enableBtn(position, true)
    }

    // Same pattern for the delete button: both adapters are updated.
    override fun disableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, false)
        productsAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, true)
        productsAdapter.enableDeleteBtn(position, true)
    }

    override fun createPresenter(): SubCategoryPresenter {
        return SubCategoryPresenter(this)
    }

    // Refreshes the cart count each time the activity returns to the foreground, for example after
    // OrderActivity or SearchActivity.
    override fun onResume() {
        super.onResume()
        getCartCountFromPreference()

    }

    override fun showCartItemCount(size: Int?) {
        // The badge is looked up by id on each call; a null size is shown as the text "null".
        findViewById<TextView>(R.id.cart_badge)?.text = (size).toString()
    }

    // Runs after a product leaves the cart and clears that position's cartQuantity, so the add
    // button shows again. The cart list is replaced only when the response still has products; an
    // empty response leaves cartProductList unchanged.
    override fun hideUpdateViewAndShowAddView(
        cartResponse: CartResponse?,
        position: Int
    ) {
        if (!cartResponse?.cartProducts.isNullOrEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartResponse?.cartProducts!!)
        }
        productList[position].cartQuantity=""
        // Both adapters get a full refresh rather than notifyItemChanged, so grid and list agree
        // whichever one is attached.
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
        getCartCountFromPreference()
    }

    override fun populateCategoryDetailsInView(category: CategoryById?) {
        initViews(category)
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the cart and search items, whose action views are custom layouts.
        menuInflater.inflate(R.menu.main_menu, menu)

        var v: View? = null
        val item = menu?.findItem(R.id.cart)
        val itemSearch = menu?.findItem(R.id.action_search)

        val actionView =  item?.actionView
        val searchItemActionView =  itemSearch?.actionView
        if (actionView != null) {
            v = actionView.findViewById(R.id.cart_badge)
        }
        // The badge TextView inside the cart action view is kept for later updates.
        textCartItemCount = v as TextView

        // A click on a custom action view does not reach onOptionsItemSelected by itself, so both
        // listeners forward their MenuItem to it.
        actionView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@SubCategoryActivity.onOptionsItemSelected (item!!)
            }

        })

        searchItemActionView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@SubCategoryActivity.onOptionsItemSelected (itemSearch!!)
            }

        })
        return true
    }

    // The super call runs after every branch, and its result is returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cart -> {
                // Request code IntentConstants.cartIntentConstant is matched in onActivityResult.
                startActivityForResult(Intent(this, OrderActivity::class.java), IntentConstants.cartIntentConstant)
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
            // The toolbar's up arrow goes through the same back handling, so an open sheet is
            // closed first.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Only the cart screen's result is handled. When it reports isCartChanged, paging is reset and
    // products reload: all tabs in tab mode, or page 1 in flat mode.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            IntentConstants.cartIntentConstant -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data?.getBooleanExtra("isCartChanged", false) == true) {
                        if (toShowTabs) {
                            currentPage = 1
                            isLastPage = false
                            isLoading = false
                            refreshAllTabs()
                        } else {
                            currentPage = 1
                            isLastPage = false
                            isLoading = false
                            showProductsInView(1)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initToolbar() {
        // categoryTitle must already have been read from the intent, which onCreate ensures.
        setSupportActionBar(tlbToolbar)
        title = categoryTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Called for every page the presenter fetches. Page 1 replaces the list and resets paging;
    // later pages remove the loading footer, append the items and add the footer back while more
    // pages remain. With totalPages = 3, page 1 adds a footer. Scrolling sets currentPage to 2,
    // and that reply keeps the footer because 2 < 3. The page-3 reply sets isLastPage because 3 <
    // 3 is false.
    override fun populateProductsInView(
        productList: List<Products>?, page: Int, totalPages: Int?, perPage: Int?,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    ) {
        // Cart and currency come with every page, so the adapters can show quantities and prices
        // for the new items.
        currency = configResponse.currency
        cartResp.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        if (page == 1) {
            hideSwipeRefresh()
            currentPage = 1
            isLastPage = false
            isLoading = false
            // An empty first page shows the empty-state views in place of the list.
            if (!productList.isNullOrEmpty()) {
                rcvProducts?.visibility = View.VISIBLE
                srlSwipeProducts?.visibility = View.VISIBLE
                txvErrorMsg?.visibility = View.GONE
                txvErrorMsgSorry?.visibility = View.GONE
                imvNoProducts?.visibility = View.GONE
                setAdapter(productList)
                // When totalPages is null, no footer is added and totalPages, perPage and
                // isLastPage keep their previous values; a null perPage becomes 1.
                totalPages?.let {
                    this.totalPages = it
                    this.perPage = perPage ?: 1

                    // currentPage was just reset to 1, so a footer appears only when there are at
                    // least two pages.
                    if (currentPage < it) {
                        if (toShowGrid) {
                            productsAdapter.addLoadingFooter()
                        } else {
                            productsListViewAdapter.addLoadingFooter()
                        }
                    } else isLastPage = true
                }
            } else {
                showErrorTextView()
            }
        } else {
            // The footer from the previous page is removed first, then added back below the new
            // items only if more pages remain.
            if (toShowGrid) {
                productsAdapter.removeLoadingFooter()
            } else {
                productsListViewAdapter.removeLoadingFooter()
            }
            isLoading = false
            setMoreData(productList)
            // Here a null totalPages counts as 0, which ends paging.
            if (currentPage < (totalPages ?: 0)) {
                if (toShowGrid) {
                    productsAdapter.addLoadingFooter()
                } else {
                    productsListViewAdapter.addLoadingFooter()
                }
            } else {
                isLastPage = true
                if (toShowGrid) {
                    productsAdapter.removeLoadingFooter()
                } else {
                    productsListViewAdapter.removeLoadingFooter()
                }
            }
        }
        // Every delivered page clears the skeleton look, including when the first page is empty.
        stopShimmer(0)
    }

    // Swaps the subcategory skeleton for the swipe-refresh container.
    override fun hideSkeletonLoading() {
        sflSubCatProducts?.viewGone()
        srlSwipeProducts?.viewVisible()
    }

    override fun hideSwipeRefresh() {
        if (srlSwipeProducts?.isRefreshing == true) {
            srlSwipeProducts?.isRefreshing = false
        }
    }

    // When the sheet is open, back pops the detail fragment stack. With at most one entry it also
    // collapses the sheet, while deeper stacks only go back one screen. When the sheet is
    // collapsed, a screen opened from a push notification clears its task and opens MainActivity;
    // otherwise normal back runs. In any other sheet state, such as dragging or settling, the
    // press does nothing.
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            when (supportFragmentManager.backStackEntryCount) {
                0 -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
                1 -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
                else -> {
                    supportFragmentManager.popBackStack()
                }
            }
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            if (fromPushNotif) {
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so MainActivity starts as the new screen.
                this.finishAffinity()
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            } else
                super.onBackPressed()
        }
    }

    // Fragments are popped before the sheet state changes, and the cart count is refreshed on each
    // pass through here.
    fun collapseBottomSheet() {
        popAllFragmentsFromBackStack()
        getCartCountFromPreference()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            // Reloads after the sheet closes so quantities changed inside the product detail show
            // in the list or in the current tab; an open sheet gets here again once collapsed.
            updateQuantityCountInList()
        }
    }

    // The entry count is read once, when the range is built, and popBackStack is asynchronous, so
    // the loop queues one pop for each entry present at the start.
    private fun popAllFragmentsFromBackStack() {
        val manager = supportFragmentManager
        for (i in 0 until manager.backStackEntryCount) {
            manager.popBackStack()
        }
    }

    // Flat mode reloads page 1, which resets paging in populateProductsInView; tab mode reloads
    // only the visible tab's fragment.
    private fun updateQuantityCountInList() {
        if (productList.isEmpty()) {
            getProductApiCallInDynamicFragment()
        } else {
            showProductsInView(1)
        }
    }
    // The cast holds because setSubCategoriesInTabLayout adds nothing but DynamicFragments to this
    // adapter.
    private fun getProductApiCallInDynamicFragment() {
        val dynamicFragment =
            dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment
        dynamicFragment.getProductFromApi()
    }

    // Every tab refetches, not only the visible one, so quantities in off-screen tabs also reflect
    // the changed cart.
    private fun refreshAllTabs() {
        val size = dynamicAdapter.mFragmentList.size
        for (i in 0 until size) {
            val dynamicFragment =
                dynamicAdapter.mFragmentList[i] as DynamicFragment
            dynamicFragment.getProductFromApi()
        }
    }

    // A null category, or one with an empty subcategory list, uses flat mode and loads page 1.
    // Otherwise one tab per subcategory is built and the product skeleton is hidden. The banner is
    // shown only when its list is non-empty, and shimmer stops in both cases.
    private fun initViews(category: CategoryById?) {
        if (category?.subcategories == null || category.subcategories?.data?.size == 0) {
            toShowTabs = false
            tblSubCategoriesChild?.visibility = View.GONE
            showProductsInView(1)
        } else {
            toShowTabs = true
            sflSubCatProducts?.viewGone()
            tblSubCategoriesChild?.visibility = View.VISIBLE
            setSubCategoriesInTabLayout(category.subcategories?.data)
        }

        if (category?.banner == null || category?.banner!!.size == 0) {
            vwpSubCategoryBanner?.visibility = View.GONE
            stopShimmer(0)
        } else {
            vwpSubCategoryBanner?.visibility = View.VISIBLE
            setBanner(category?.banner!!)

            setIndicatorDots(category?.banner!!)
            stopShimmer(0)
        }
    }

    // In tab mode the grid/list toggle acts on the visible tab's fragment; in flat mode it
    // rebuilds this activity's RecyclerView. Tapping the dimmed overlay closes the sheet.
    override fun onClick(v: View?) {
        when (v) {
            imgGridOrList -> {
                if (toShowTabs) {
                    switchGridListInsideTab()
                } else
                    switchGridAndList()
            }
            viewTransparentLayout -> {
                collapseBottomSheet()
            }
        }
    }

    // Adds one unit using the product's first unit price. Missing ids become 0, and a missing
    // first price means not always available with stock 0.
    override fun onAddToCartClick(position: Int) {
        val id = productList[position].id
        val unitPriceId = productList[position].unitPrice?.firstOrNull()?.id
        val isAlwaysAvailable =
            productList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false
        val stock = productList[position].unitPrice?.firstOrNull()?.stock ?: 0
        presenter.addProductToCart(
            id ?: 0, unitPriceId ?: 0, "1", "from app", getWarehouseId(), isAlwaysAvailable,
            stock, position, eventLogs, this, txvErrorMsg)
    }

    override fun updateFavIdOfThatProduct(favId: Int?) {
        this.product?.isFavorite = true
        this.product?.favoriteId = favId
    }

    override fun changeIsFavToFalse() {
        this.product?.isFavorite = false
        this.product?.favoriteId = null
    }

    // Turns the product id into its cart entry id by scanning cartProductList. The last match
    // wins, and 0 is sent when the product is not in the cart.
    override fun onCartProductDelete(position: Int, productId: Int) {
        var id = 0
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id != null &&
                cartProductList[i].product?.id == productId) {
                id = cartProductList[i].id ?: 0
            }
        }
        presenter.deleteCartProduct(
            id, getWarehouseId(),
            position, eventLogs, this,
            txvErrorMsg
        )
    }

    // Runs after a successful add. It replaces the cart snapshot, stores the new quantity as text
    // on that product, refreshes that one row in both adapters and sets the badge to the number of
    // cart entries, not the total quantity.
    override fun showUpdateBtns(
        addToCartResponse: CartProduct?,
        productId: Int,
        position: Int,
        cartResponse: CartResponse
    ) {
        cartUpdated = true
        cartProductList.clear()
        if (!cartResponse.cartProducts.isNullOrEmpty()) {
            cartProductList.addAll(cartResponse.cartProducts!!)
        }
        productList[position].cartQuantity = addToCartResponse?.quantity?.toString() ?: ""

        productsAdapter.notifyItemChanged(position)
        productsListViewAdapter.notifyItemChanged(position)
        findViewById<TextView>(R.id.cart_badge)?.text = (cartResponse.cartProducts?.size.toString())
    }

    // Only cartProductList changes here; no adapter is refreshed.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct) {
        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            if (cartProduct.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity =
                    cartProduct.quantity.toString()
            }
        }
    }

    // A non-null stock is treated as a stock error: a toast shows that stock and both adapters
    // revert to previousQuantity. Otherwise the cart entry id is looked up by product id, using 0
    // if absent, and the presenter updates the cart with the first unit price's availability and
    // stock.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        if (stock != null) {
            showToast(getString(R.string.stock_error_msg, stock.toString()))
            showPreviousQuantity(position, previousQuantity)
        } else {
            val id = productList[position].id
            var cartProductId = 0

            for (i in 0 until cartProductList.size)
                if (cartProductList[i].product?.id == id)
                    cartProductId = cartProductList[i].id ?: 0

            presenter.updateCart(
                getWarehouseId(), cartProductId,
                quantity.toString(),
                "edit from app", productList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false,
                productList[position].unitPrice?.firstOrNull()?.stock ?: 0, -1, position,
                previousQuantity, eventLogs, this, txvErrorMsg
            )
        }
    }

    // Once the user dismisses the message, back handling runs as if the back key had been pressed.
    override fun goBackOnError(s: String) {
        CustomDialog.showMessagePop(this, s,
                object : DialogListener {
                    override fun onOkClicked() {
                        onBackPressed()
                    }
                })
    }

    // Used when an update fails: both adapters put the old quantity back at that position.
    override fun showPreviousQuantity(updatePos: Int, prevQnty: Int) {
        productsAdapter.setQuantityIfUpdateError(prevQnty, updatePos)
        productsListViewAdapter.setQuantityIfUpdateError(prevQnty, updatePos)
    }

    // Builds one DynamicFragment per subcategory, passing the whole list, its index and the
    // current grid setting, and tags them DynamicFragment0, DynamicFragment1 and so on. The
    // adapter and listeners are set after the loop, so the ViewPager gets every page at once; a
    // null list still attaches an empty adapter.
    private fun setSubCategoriesInTabLayout(subcategories: List<SubCategory>?) {
        if (subcategories != null) {
            var i = 0
            val length = subcategories.size
            while (i < length) {
                val fragment = DynamicFragment().newInstance(
                    this,
                    i,
                    subcategories,
                    toShowGrid
                ) as DynamicFragment
                fragment.categoryId = subcategories[i].id ?: 0
                dynamicAdapter.addFragment(
                    fragment,
                    subcategories[i].title ?: "",
                    "DynamicFragment" + i
                )
                i += 1
            }
        }
        vwpSubCategoryItems.adapter = dynamicAdapter
        // Keeps one page on each side of the visible tab alive.
        vwpSubCategoryItems?.offscreenPageLimit = 1
        // Page swipes move the tab indicator, and setupWithViewPager links tab taps back to pages.
        vwpSubCategoryItems?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tblSubCategoriesChild))
        tblSubCategoriesChild?.setupWithViewPager(vwpSubCategoryItems)
    }

    // The banner height follows the screen width, and PagerTimer's callback moves the banner to
    // the page index it reports.
    private fun setBanner(banner: List<Banner>) {
        vwpSubCategoryBanner.layoutParams = setBannerHeight(this)
        val handler = PagerTimer(this)

        handler.pageSwitcher(4, object : OnFinishListener<Int> {
            override fun onSuccess(t: Int) {
                vwpSubCategoryBanner.currentItem = t
            }

            override fun onFailure(message: String) {

            }
        })
        vwpSubCategoryBanner.adapter = BannerPagerAdapter(this, banner as MutableList<Banner>)
        handler.totalPage = banner.size
    }

    // Reads the category and the launch source, then asks the presenter for the category's
    // details, which come back through populateCategoryDetailsInView. The category id defaults to
    // 1 when the extra is missing, and the request starts at pageStart.
    private fun getDataFromIntent() {
        categoryId = intent?.getIntExtra("categoryId", 1) ?: 1
        categoryTitle = intent?.getStringExtra("categoryTitle") ?: ""
        fromPushNotif = intent?.getBooleanExtra("fromPushNotifs", false) ?: false
        presenter?.getCategoriesByIdFromApi(
            "",
            getWarehouseId(),
            categoryId,
            eventLogs,
            this,
            txvErrorMsg,
            pageStart,
            30
        )
    }

    // Full width, with the height taken from getHeight.
    private fun setBannerHeight(con: Context): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getHeight(con))
    }

    // Keeps the height at 500/1100 of the display width: a 1080 px wide display gives 1080 × 500 /
    // 1100 ≈ 490.9, truncated to 490 px. The cast requires an AppCompatActivity context.
    private fun getHeight(con: Context): Int {
        val display = (con as AppCompatActivity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val h = size.x
        return ((h * 500) / 1100.toFloat()).toInt()
    }

    // Flat-mode request; the results arrive in populateProductsInView with the same page number.
    private fun showProductsInView(page: Int) {

        presenter.getProductsByCategoryId(
            token = "",
            warehouseId = getWarehouseId(),
            categoryId = categoryId,
            page = page, eventLogs = eventLogs,
            context = this, txvErrorMsg = txvErrorMsg
        )
    }

    // Rebuilds the layout managers and adapters and wires paging to the manager that matches
    // toShowGrid, so it has to run again after each grid/list toggle. Old scroll listeners are
    // cleared first, so toggling does not stack duplicate loaders.
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

        initAdapter()
        setRecyclerAdapters()
        rcvProducts?.clearOnScrollListeners()
        if (toShowGrid) {
            // GridLayoutManager extends LinearLayoutManager, so both branches use the same
            // visibility check.
            val manager: LinearLayoutManager = gridLayoutManager
            rcvProducts?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Request the next page once the end of the list is reached
                    val visibleItemCount = manager.childCount
                    val totalItemCount = manager.itemCount
                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                    // The end is reached when childCount plus the first visible index reaches
                    // itemCount. With 10 items, 4 children and a first index of 6, 4 + 6 = 10
                    // requests page currentPage + 1. The non-negative check skips the case where
                    // no item is visible.
                    if (!isLoading && !isLastPage &&
                        visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                        firstVisibleItemPosition >= 0) {
                        // isLoading is set before the request so later scroll events do not fetch
                        // the same page twice; populateProductsInView clears it.
                        isLoading = true
                        currentPage += 1
                        loadMoreProducts(currentPage)
                    }
                }
            })
        } else {
            val manager = layoutManager
            rcvProducts?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Request the next page once the end of the list is reached
                    val visibleItemCount = manager.childCount
                    val totalItemCount = manager.itemCount
                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                    if (!isLoading && !isLastPage &&
                        visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                        firstVisibleItemPosition >= 0) {
                        isLoading = true
                        currentPage += 1
                        loadMoreProducts(currentPage)
                    }
                }
            })
        }
    }

    // Both adapters are built from the same productList, use this activity as their cart listeners
    // and route item taps to the detail sheet. Taps index productList, so the adapters must keep
    // items in the same order.
    private fun initAdapter() {
        productsAdapter = ProductsAdapter(this, productList,
            this, this, this, object :
                OnItemClick {
                override fun onItemClick(position: Int) {
                    val id = productList[position].id
                    showProductDetails(
                        id ?: 0,
                        productList[position],
                        position,
                        "SubcategoryActivity"
                    )
                }
            })
        productsListViewAdapter = ProductsListViewAdapter(this, productList,
            this, this, this, object :
                OnItemClick {
                override fun onItemClick(position: Int) {
                    val id = productList[position].id
                    showProductDetails(
                        id ?: 0,
                        productList[position],
                        position,
                        "SubcategoryActivity"
                    )
                }
            }, false)
    }

    // Turning off change animations keeps notifyItemChanged, used for cart quantity updates, from
    // cross-fading the row. The cast assumes the RecyclerView's default animator.
    private fun setRecyclerAdapters() {
        if (toShowGrid) {
            rcvProducts?.layoutManager = gridLayoutManager
            rcvProducts?.adapter = productsAdapter
        } else {
            rcvProducts?.layoutManager = layoutManager
            rcvProducts?.adapter = productsListViewAdapter
        }
        val itemAnimator = rcvProducts?.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
    }

    // Same request as showProductsInView, for the page chosen by the scroll listener.
    fun loadMoreProducts(currentPage: Int) {

        presenter.getProductsByCategoryId(
            token = "",
            warehouseId = getWarehouseId(),
            categoryId = categoryId,
            page = currentPage, eventLogs = eventLogs,
            context = this,
            txvErrorMsg = txvErrorMsg
        )
    }

    // Ends the placeholder look. It stops both shimmer layouts, removes the skeleton backgrounds,
    // sets the real tab and switcher colours and then tells the attached adapter to stop its item
    // shimmer. Even with a delay of 0, the adapter call is posted and runs after the current
    // message.
    private fun stopShimmer(delay: Long) {
        this.findViewById<ShimmerFrameLayout>(R.id.sflBottomLayout).stopShimmer()
        this.findViewById<ShimmerFrameLayout>(R.id.sflBottomLayout).setShimmer(null)

        this.findViewById<ShimmerFrameLayout>(R.id.sflVpIndicator).stopShimmer()
        this.findViewById<ShimmerFrameLayout>(R.id.sflVpIndicator).setShimmer(null)

        (this.findViewById<CirclePageIndicator>(R.id.indicator))?.background = null
        rllBottomLayout?.background = null
        rllTopLayout?.background = null
        tblSubCategoriesChild?.background = null
        vwpSubCategoryItems?.background = null
        imgGridOrList?.background = null
        rllGridListSwitcher?.background = null
        tblSubCategoriesChild.setBackgroundColor(resources.getColor(R.color.category_services_tab_bg))
        rllGridListSwitcher.setBackgroundColor(resources.getColor(R.color.colorGreyTablayoutBg))
        imgGridOrList.setBackgroundColor(resources.getColor(R.color.colorGreyTablayoutBg))

        setPreviousValue()
        if (toShowGrid) {
            Handler().postDelayed({
                productsAdapter.stopShimmer()
            },
                delay)
        } else {
            Handler().postDelayed({
                productsListViewAdapter.stopShimmer()
            },
                delay)
        }
    }

    private fun setPreviousValue() {

    }

    // Flat mode only. It flips the mode, rebuilds the RecyclerView, switches the toggle icon to
    // the other mode and refills the newly attached adapter from productList.
    private fun switchGridAndList() {
        toShowGrid = !toShowGrid
        initRecyclerView()
        if (toShowGrid) {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_list_type))
            setGridAdapter()
        } else {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_grid_type))
            setListAdapter()
        }
    }

    private fun setListAdapter() {
        // productList is copied before clearAll, so the items added back come from that copy.
        var loadedProductsList = mutableListOf<Products>()
        productsListViewAdapter.currency = currency
        loadedProductsList.addAll(productList)
        productsListViewAdapter.clearAll()
        productsListViewAdapter.addAll(loadedProductsList)
        productsListViewAdapter.notifyDataSetChanged()
        stopShimmer(0)
    }

    private fun setGridAdapter() {
        var loadedProductsList = mutableListOf<Products>()
        productsAdapter.currency = currency
        loadedProductsList.addAll(productList)
        productsAdapter.clearAll()
        productsAdapter.addAll(loadedProductsList)
        productsAdapter.notifyDataSetChanged()
        stopShimmer(0)
    }

    // Called for page 1 only. this.productList is cleared and refilled from a copy, with
    // initRecyclerView running in between to reset scroll listeners and adapters; the attached
    // adapter then receives the new items and the currency.
    private fun setAdapter(productList: List<Products>) {
        val loadedProductsList = mutableListOf<Products>()
        this.productList.clear()
        loadedProductsList.addAll(productList)
        initRecyclerView()
        this.productList.addAll(loadedProductsList)
        if (toShowGrid) {
            productsAdapter.clearAll()
            productsAdapter.addAll(productList)
            productsAdapter.currency = currency
            productsAdapter.notifyDataSetChanged()
        } else {
            productsListViewAdapter.clearAll()
            productsListViewAdapter.currency = currency
            productsListViewAdapter.addAll(productList)
            productsListViewAdapter.notifyDataSetChanged()
        }
    }

    // Appends a later page to whichever adapter is attached.
    private fun setMoreData(productList: List<Products>?) {
        if (toShowGrid) {
            productsAdapter.addAll(productList)
            productsAdapter.notifyDataSetChanged()
        } else {
            productsListViewAdapter.addAll(productList)
            productsListViewAdapter.notifyDataSetChanged()
        }
    }

    // In tab mode only the visible fragment is told now; the others receive toShowGrid when their
    // page or tab is selected.
    private fun switchGridListInsideTab() {
        toShowGrid = !toShowGrid
        if (toShowGrid) {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_list_type))
        } else {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_grid_type))
        }
        (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
            toShowGrid
        )
    }

    // The indicator follows the banner pager with a dot radius of 3 dp, for example 6 px at
    // density 2. onPageSelected keeps bannerPage in step with the page on screen.
    private fun setIndicatorDots(bannerList: List<Banner>) {
        val indicator = this.findViewById<CirclePageIndicator>(R.id.indicator)

        indicator.setViewPager(vwpSubCategoryBanner)

        val density = resources.displayMetrics.density

        indicator.radius = 3 * density
        // The banner keeps its own page, apart from the product paging's currentPage.
        var bannerPage = 0
        val update = Runnable {
            if (bannerPage == bannerList.size) {
                bannerPage = 0
            }
            vwpSubCategoryBanner.setCurrentItem(bannerPage++, true)
        }

        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(arg0: Int) {}

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

            override fun onPageSelected(pos: Int) {
                bannerPage = pos
            }
        })

    }

    // The swipe container stays visible along with the empty-state views, so pull-to-refresh
    // remains available.
    private fun showErrorTextView() {
        rcvProducts?.visibility = View.GONE
        srlSwipeProducts?.visibility = View.VISIBLE
        txvErrorMsg?.visibility = View.VISIBLE
        txvErrorMsgSorry?.visibility = View.VISIBLE
        imvNoProducts?.visibility = View.VISIBLE
    }

    // Selecting a tab moves the pager and passes the current grid setting to that tab's fragment.
    private fun initTabLayout() {
        tblSubCategoriesChild?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                vwpSubCategoryItems.currentItem = tab?.position ?: 0
                (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
                    toShowGrid
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    // Swiping to another page also passes toShowGrid to the fragment now shown, so a toggle made
    // on one tab carries over.
    private fun initViewPager() {
        vwpSubCategoryItems?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
                    toShowGrid
                )
            }
        })
    }

    override fun showProductDetailsInView(productResponse: ProductResponseObj?, cartResponse: CartResponse, configResponse: ConfigResponse,
                                          relatedProduct: List<Products>) {
    }
    override fun populateCategoriesFromDb(categoryResponse: CategoryResponse?, categoryId: Int) {
    }

    override fun showSkeletonLoading() {
    }

    // Entry point for item taps from both adapters; it stores the caller and the product for the
    // favourite callbacks before opening the sheet.
    fun showProductDetails(productId: Int, products: Products, productPost: Int, calledFrom: String) {
        this.calledFrom = calledFrom
        product = products
        expandBottomSheet(productId, productPost, products)
    }

    // Clears the state left by any previous product, expands the sheet only from collapsed and
    // attaches a new detail fragment even when the sheet is already open.
    private fun expandBottomSheet(productId: Int, productPost: Int, productDetail: Products) {
        expandedProductPos = productPost
        productQuantityInCart = ""
        productPrice = 0.0
        cartProductId = 0
        cartUpdated = false
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        showFragment(productId, productDetail)
    }

    // The detail fragment receives the product id, the Products parcel and the caller name; Router
    // places it in frlContainer under the tag productDetailFragment.
    fun showFragment(productId: Int, productDetail: Products) {
        val productDetailFragment = ProductDetailFragment()
        val args = Bundle()
        args.putInt("productId", productId)
        args.putParcelable("productDetail", productDetail)
        args.putString("fromActivity", "SubcategoryActivity")
        productDetailFragment.arguments = args
        Router.attachFragment(
                this, R.id.frlContainer, productDetailFragment,
                "productDetailFragment", true
        )
    }

    // Sliding raises the overlay's alpha with the offset, capped at 0.5: an offset of 0.3 gives
    // 0.3 and an offset of 0.8 gives 0.5.
    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                if (slideOffset < 0.5)
                    viewTransparentLayout?.alpha = slideOffset
                else
                    viewTransparentLayout?.alpha = 0.5f
                viewTransparentLayout?.viewVisible()
            }

            // Reads bottomSheetBehavior.state rather than newState. A collapse by drag, back press
            // or code refreshes the cart count, hides the overlay and calls collapseBottomSheet,
            // which then reloads the products.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when {
                    bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                        viewTransparentLayout?.viewVisible()

                    }
                    bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED -> {
                        getCartCountFromPreference()
                        viewTransparentLayout?.viewGone()
                        collapseBottomSheet()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    // Despite the name, this asks the presenter for the cart through getCartFromApiOrDb for the
    // saved warehouse.
    fun getCartCountFromPreference() {
        presenter.getCartFromApiOrDb(getWarehouseId())
    }

    // Every presenter call in this activity uses the warehouse id stored in preferences.
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this)
    }

    private fun showPaginationLoading() {
        rllGridListLoading?.viewVisible()
        if (toShowGrid) {
            loadingGrid?.viewVisible()
            loadingList?.viewGone()
        } else {
            loadingGrid?.viewGone()
            loadingList?.viewVisible()
        }
    }

    private fun hidePaginationLoading() {
        rllGridListLoading?.viewGone()
        loadingGrid?.viewGone()
        loadingList?.viewGone()
    }

    override fun changeFavIconColorGrey() {
    }

    override fun changeFavIconColorToFavColor() {
    }
}
