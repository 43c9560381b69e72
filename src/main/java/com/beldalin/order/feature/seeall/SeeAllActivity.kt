/*
 * Shows the products of one app category chosen by intent extras, as a paged list with
 * pull-to-refresh, per-row cart controls, a cart badge and a product detail bottom sheet. Page 1
 * comes from getAppCatProductsFromApi and replaces the list with fresh paging state, and later
 * pages come from the scroll listener through loadMoreProducts. Cart actions send the row position
 * to the presenter, which answers through the SeeAllView callbacks that update cartProductList,
 * the row and the badge. Closing the bottom sheet pops the detail fragments, refreshes the cart
 * count and reloads page 1.
 */
package com.beldalin.order.feature.seeall

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.beldalin.order.R
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ProductsListViewAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.AppCategory
import com.beldalin.order.feature.shared.model.response.AppCategoryResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_see_all.*

class SeeAllActivity : BaseActivity<SeeAllView, SeeAllPresenter>(),
    SeeAllView,
    OnAddToCartClickListener,
    OnCartUpdateListener,
    OnCartProductDeleteListener,
    OnItemClick,
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {

    // Badge view taken from the cart menu item's action view in onCreateOptionsMenu; it stays null
    // until the menu is created.
    var textCartItemCount: TextView? = null
    // Paging flags read live by the scroll listener; while isLoading is true or isLastPage is
    // true, no further page is requested.
    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false
    // Created in initRecyclerView, so any view callback that touches it must come after that call
    // in onCreate.
    lateinit var listAdapter: ProductsListViewAdapter
    // Product rows by position; every cart and click handler indexes this list with the adapter
    // position it receives.
    var appCatProductList: MutableList<Products> = mutableListOf()
    var appCategory: AppCategory = AppCategory()
    private val pageStart = 1
    // Both ids come from intent extras with a default of 1, and requests fall back to 1 again if
    // they are null.
    var appCatId: Int? = 1
    var appLayoutId: Int? = 1
    // Pagination values from the last first-page response, with perPage falling back to 1; the
    // scroll listener reads them.
    private var totalPages = 1
    private var perPage = 1
    // Page number last requested; loadMoreItems increments it before asking for that page.
    private var currentPage = 1
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // Per-product sheet state, reset to empty or zero each time expandBottomSheet opens a product.
    var productQuantityInCart: String = ""
    var cartProductList: MutableList<CartProduct> = mutableListOf()
    var productPrice = 0.0
    var productStock = 0
    var isAlwaysAvailable = false
    var cartProductId = 0
    var expandedProductPos = 0
    // Set when a cart add or quantity change succeeds, and cleared when a new product is opened in
    // the sheet.
    var cartUpdated = false
    var eventLogs: EventLogs = EventLogs()


    // The order matters: the toolbar is set up and page 1 is requested before the adapter, the
    // bottom sheet and the listeners exist.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        eventLogs = EventLogs.getInstance()
        getAppCategoryFromIntent()
        initRecyclerView()
        initBottomSheet()
        initListener()
    }

    // Always asks for pageStart, so every caller gets page 1 and the list is replaced rather than
    // extended.
    private fun getAppCatProductsFromApi() {
        val catId = appCatId ?: 1
        val layoutId = appLayoutId ?: 1
        val errorView = txvNoProducts
        presenter.getAppCategoryFromApi(pageStart, catId, layoutId, eventLogs, this@SeeAllActivity, errorView)
    }

    override fun createPresenter(): SeeAllPresenter {
        return SeeAllPresenter(this)
    }

    // The next four callbacks let the presenter lock a row's add or delete button while its
    // request runs and unlock it afterwards.
    override fun disableBtn(position: Int) {
        listAdapter.enableBtn(position, false)
    }

    override fun enableBtn(position: Int) {
        listAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, true)
    }

    // The parameter appCatProductList shadows the field of the same name, so the adapter receives
    // the list from the response. A response with no data or no totalPages leaves the list and
    // paging state unchanged.
    override fun showAppCatProductsInView(appCatResponse: AppCategoryResponse?, appCatProductList: List<Products>?, page: Int,
                                          cartResp: CartResponse, configResponse: ConfigResponse) {
        val currency = configResponse.currency
        listAdapter.currency = currency
        // A missing cart keeps cartProductList as it was; an empty one replaces it.
        if (cartResp.cartProducts != null) {
            cartProductList.clear()
            cartProductList.addAll(cartResp.cartProducts.orEmpty())
        }
        if (srlSwipwAllCatProducts?.isRefreshing == true) {
            val swipeRefreshLayout = srlSwipwAllCatProducts
            swipeRefreshLayout?.isRefreshing = false
        }

        val totalPages = appCatResponse?.meta?.pagination?.totalPages
        val perPage = appCatResponse?.meta?.pagination?.perPage


        if (appCatResponse?.data?.isNotEmpty() == true && totalPages != null) {
            // A first page starts the paging again, also when it reloads after the sheet closes.
            currentPage = 1
            isLoading = false
            isLastPage = false
            this.totalPages = totalPages
            this.perPage = perPage ?: 1
            listAdapter.clearAll()
            listAdapter.addAll(appCatProductList)
            // A footer is kept while pages remain, e.g. currentPage 1 with totalPages 3 adds it;
            // on the last page the list is marked complete.
            if (currentPage < totalPages) {
                listAdapter.addLoadingFooter()
            } else{
                isLastPage = true
            }
        }
    }

    // Appends a later page. The footer is removed before the rows are added so it stays last, and
    // a missing totalPages counts as 0, which marks the last page. For example, currentPage 3 with
    // totalPages 3 sets isLastPage.
    override fun showMoreAppCatProductsInView(appCatResponse: AppCategoryResponse?, appCatProductList: List<Products>?, page: Int,
                                              configResponse: ConfigResponse) {
        val currency = configResponse.currency
        listAdapter.currency = currency
        if(appCatProductList != null && appCatProductList.isNotEmpty()) {
            srlSwipwAllCatProducts?.viewVisible()
            txvNoProducts?.viewGone()
            val totalPages = appCatResponse?.meta?.pagination?.totalPages
            val perPage = appCatResponse?.meta?.pagination?.perPage
            listAdapter.removeLoadingFooter()
            isLoading = false
            listAdapter.addAll(appCatProductList)
            if (currentPage < (totalPages ?: 0)) {
                listAdapter.addLoadingFooter()
            } else {
                isLastPage = true
            }
        }else{
            listAdapter.removeLoadingFooter()
        }
    }

    // Uses only the first unit price entry for unit id, stock and availability, sends a quantity
    // of "1", and falls back to 0 for a missing product or unit id.
    override fun onAddToCartClick(position: Int) {
        val productId = appCatProductList[position].id
        val unitId = appCatProductList[position].unitPrice?.firstOrNull()?.id
        val isAlwaysAvailable = appCatProductList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false
        val stock = appCatProductList[position].unitPrice?.firstOrNull()?.stock ?: 0
        val warehouseId = getWarehouseId()
        val pid = productId ?: 0
        val uid = unitId ?: 0
        val errorView = txvNoProducts
        presenter.addProductToCart(pid, uid, "1", "from app", warehouseId, isAlwaysAvailable, stock, position,
            eventLogs, this@SeeAllActivity, errorView)
    }

    // Finds the cart entry for the row's product by product id; if several match, the last one
    // wins, and with no match cartId stays 0.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        val warehouseId = getWarehouseId()
        val pid = appCatProductList[position].id
        var cartId = 0
        for (item in 0 until cartProductList.size) {
            if (cartProductList[item].product?.id == pid) {
                cartId = cartProductList[item].id ?: 0
            }
        }
        val quan = quantity.toString()
        val isAlwaysAvailable = appCatProductList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false
        val stockCount = appCatProductList[position].unitPrice?.firstOrNull()?.stock ?: 0
        val errorView = txvNoProducts
        presenter.updateCart(warehouseId, cartId, quan, "edit from app", isAlwaysAvailable,
            stockCount, position, previousQuantity, eventLogs, this@SeeAllActivity, errorView)
    }

    // Puts the row's quantity back to its earlier value when the presenter reports a failed
    // update.
    override fun setPreviousQuantityOnError(previousQuantity: Int, position: Int) {
        listAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    // Same lookup as onCartUpdate but keyed on the productId argument; cart entries without a
    // product id are skipped.
    override fun onCartProductDelete(position: Int, productId: Int) {
        val warehouseId = getWarehouseId()
        var cartId = 0
        for (j in 0 until cartProductList.size) {
            val cartItemProductId = cartProductList[j].product?.id
            if (cartItemProductId != null) {
                if (cartItemProductId == productId) {
                    cartId = cartProductList[j].id ?: 0
                }
            }
        }
        val errorView = txvNoProducts
        presenter.deleteCartProduct(cartId, warehouseId, position, eventLogs, this@SeeAllActivity, errorView)
    }

    // Shows the message or a generic fallback text, and reloads the application only once the user
    // presses OK.
    override fun showErrorMsgAndReloadApp(error: String?) {
        CustomDialog.showMessagePop(this@SeeAllActivity, error
            ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    // With the sheet expanded, an empty or single-entry back stack pops and collapses the sheet,
    // while a deeper stack only pops one level. With the sheet collapsed, back leaves the screen,
    // and in any other sheet state it is ignored.
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            val count: Int = supportFragmentManager.backStackEntryCount
            when {
                count == 0 -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
                count != 1 -> supportFragmentManager.popBackStack()
                else -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
            }
        }else if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED){
            super.onBackPressed()
        }
    }

    override fun onItemClick(position: Int) {
        showProductDetails(appCatProductList[position], position)
    }


    // Both menu items use custom action views, which take clicks themselves, so each view forwards
    // its click to onOptionsItemSelected. The cast throws if the cart action view has no
    // cart_badge.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater?.inflate(R.menu.main_menu, menu)
        val menuItem = menu?.findItem(R.id.cart)
        val menuSearch = menu?.findItem(R.id.action_search)
        val actionView = menuItem?.actionView
        val actionViewSearch = menuSearch?.actionView
        textCartItemCount = actionView?.findViewById(R.id.cart_badge) as TextView
        actionView.setOnClickListener {
            menuItem?.let { onOptionsItemSelected(it) }
        }
        actionViewSearch?.setOnClickListener {
            menuSearch?.let { onOptionsItemSelected(it) }
        }
        return true
    }

    // The toolbar up arrow enabled in initToolbar arrives here as android.R.id.home and is handled
    // like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_search -> {
                val searchIntent = Intent(this, SearchActivity::class.java)
                startActivity(searchIntent)
            }
            R.id.cart -> {
                val orderIntent = Intent(this, OrderActivity::class.java)
                // The order screen is started with request code IntentConstants.cartIntentConstant,
                // answered in onActivityResult.
                startActivityForResult(orderIntent, IntentConstants.cartIntentConstant)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The rows show cart quantities, so a cart changed on the cart screen reloads page 1.
        if (requestCode == IntentConstants.cartIntentConstant && resultCode == RESULT_OK && data?.getBooleanExtra("isCartChanged", false) == true) {
            getAppCatProductsFromApi()
        }
    }

    // Called after a cart product is removed: the row's quantity is cleared so it shows the add
    // button again. An empty or missing cart response keeps the old cartProductList.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        if (cartResponse?.cartProducts?.isNotEmpty() == true) {
            cartProductList.clear()
            cartProductList.addAll(cartResponse.cartProducts.orEmpty())
        }
        appCatProductList[position].cartQuantity = ""
        listAdapter.notifyDataSetChanged()
        getCartCountFromPreference()
    }

    // A null size is shown as the text "null", because toString is called on the nullable Int.
    override fun showCartItemCount(size: Int?) {
        findViewById<TextView>(R.id.cart_badge)?.text = size.toString()
    }

    override fun hideBottomLoading() {
    }

    // Swaps the shimmer placeholder and the list; the two views are never shown together here.
    override fun showSkeletonLoading() {
        sflFav?.viewVisible()
        srlSwipwAllCatProducts?.viewGone()
    }

    override fun hideSkeletonLoading() {
        sflFav?.viewGone()
        srlSwipwAllCatProducts?.viewVisible()
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    // Unlike hideUpdateViewAndShowAddView, the cart list is cleared first, so an empty response
    // leaves it empty. Only the changed row is redrawn, and the badge is then refreshed again
    // through the presenter.
    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?) {
        cartUpdated = true
        cartProductList.clear()
        if (cartResponse?.cartProducts?.isNotEmpty() == true) {
            cartProductList.addAll(cartResponse.cartProducts.orEmpty())
        }
        appCatProductList[position].cartQuantity = addToCartResp.quantity?.toString() ?: ""
        listAdapter.notifyItemChanged(position)
        findViewById<TextView>(R.id.cart_badge)?.text = cartResponse?.cartProducts?.size.toString()
        getCartCountFromPreference()
    }

    // Matches by cart entry id, not product id, and writes the new quantity into that entry's
    // selected unit.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct) {
        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            if (cartProduct.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity = cartProduct.quantity.toString()
            }
        }
    }

    private fun initToolbar(toolbarTitle: String) {
        setSupportActionBar(toolBar)
        title = toolbarTitle
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }


    // The transparent layout behind the sheet acts as a tap-outside area that collapses it through
    // onClick.
    private fun initListener() {
        srlSwipwAllCatProducts?.setOnRefreshListener(this)
        viewTransparentLayout?.setOnClickListener(this)

    }

    // Refreshes the badge whenever the screen returns, since the cart may have changed on another
    // screen.
    override fun onResume() {
        super.onResume()
        getCartCountFromPreference()
    }


    // Resets paging before reloading, so a pull resumes paging from page 2 after the fresh page 1.
    override fun onRefresh() {
        isLastPage = false
        isLoading = false
        currentPage = 1
        getAppCatProductsFromApi()
    }

    override fun onClick(v: View?) {
        when (v) {
            viewTransparentLayout -> collapseBottomSheet()
        }
    }

    // The scroll listener reads the activity's paging fields on each call rather than copies, so
    // the resets in onRefresh and showAppCatProductsInView take effect at once.
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this@SeeAllActivity, RecyclerView.VERTICAL, false)
        rcvAppCatHomeProducts?.layoutManager = linearLayoutManager
        listAdapter = ProductsListViewAdapter(this@SeeAllActivity, appCatProductList,
            this@SeeAllActivity, this@SeeAllActivity, this@SeeAllActivity,
            this@SeeAllActivity, true)
        rcvAppCatHomeProducts?.adapter = listAdapter

        rcvAppCatHomeProducts?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // isLoading is set and the page number is advanced before the delayed request, so
            // scroll events during the 200 ms delay do not ask for the same page again.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                // Handler() without arguments uses the current thread's looper, here the main
                // thread, so loadMoreProducts runs on the UI thread.
                Handler().postDelayed(Runnable {
                    loadMoreProducts(currentPage)
                }, 200)
            }

            override fun hideFabIcon() {
            }

            override fun showFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return true
            }

        })
    }

    private fun loadMoreProducts(currentPage: Int) {
        val layoutId = appLayoutId ?: 1
        val catId = appCatId ?: 1
        val errorView = txvNoProducts
        presenter.getMoreProducts(currentPage, layoutId, catId, eventLogs, this@SeeAllActivity, errorView)
    }


    // A missing title gives an empty toolbar title, and a missing id extra gives 1; this also
    // sends the first page request.
    private fun getAppCategoryFromIntent() {
        appCatId = intent?.getIntExtra("appCategoryId", 1)
        appLayoutId = intent?.getIntExtra("appLayoutId", 1)
        val appCategoryTitle = intent?.getStringExtra("appCategoryTitle") ?: ""
        initToolbar(appCategoryTitle)
        getAppCatProductsFromApi()
    }

    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this@SeeAllActivity)
    }

    // The cart is read for the warehouse saved in preferences; the presenter's answer updates the
    // badge through the view callbacks.
    private fun getCartCountFromPreference() {
        val warehouseId = getWarehouseId()
        presenter.getCartFromApiOrDb(warehouseId)
    }

    // The sheet is only expanded from the collapsed state; if it is already open, the new
    // product's fragment is attached over the current one. A product without an id is opened with
    // id 1.
    private fun expandBottomSheet(productDetail: Products, productPost: Int) {
        expandedProductPos = productPost
        productQuantityInCart = ""
        productPrice = 0.0
        cartProductId = 0
        cartUpdated = false
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val productId = productDetail.id ?: 1
        showFragment(productId, productDetail)
    }

    // Bundle keys productId, productDetail and fromActivity are what the detail fragment receives;
    // the fragment goes into frlContainer inside the sheet.
    fun showFragment(productId: Int, productDetail: Products) {
        val productDetailFragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", productDetail)
        bundle.putString("fromActivity", "SeeAllActivity")
        productDetailFragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer,
            productDetailFragment, "productDetailFragment", true)
    }

    // The callback checks bottomSheetBehavior.state rather than newState. Reaching the collapsed
    // state refreshes the badge, hides the scrim, pops the detail fragments and reloads page 1 so
    // rows show the new cart quantities.
    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    getCartCountFromPreference()
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                    updateQuantityCountInList()
                }

            }

            // The scrim alpha follows the slide offset up to a cap of 0.5, for example 0.3 gives
            // 0.3 and 0.8 gives 0.5.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }
                viewTransparentLayout?.viewVisible()
            }
        })
    }


    fun showProductDetails(productDetail: Products, productPost: Int) {
        expandBottomSheet(productDetail , productPost)
    }

    // Fragments are popped and the badge is refreshed before the state changes, so the collapse
    // callback repeats both steps.
    fun collapseBottomSheet() {
        popAllFragmentsFromBackStack()
        getCartCountFromPreference()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            // Reloads page 1, which replaces the list so cart quantities shown in rows match the
            // server; an open sheet reloads from its collapse callback instead.
            updateQuantityCountInList()
        }
    }

    private fun updateQuantityCountInList() {
        getAppCatProductsFromApi()
    }

    // popBackStack is queued by FragmentManager, so the entry count is read once and that many
    // pops are requested in turn.
    private fun popAllFragmentsFromBackStack() {
        val count: Int = supportFragmentManager.backStackEntryCount
        for (i in 0 until count)
            supportFragmentManager.popBackStack()
    }

}
