/*
 * Runs a product search screen with a two-column result grid, a cart kept in step with each server
 * response, and a bottom sheet that shows product details. Typed text, the keyboard's done action,
 * pull-to-refresh and scrolling to the end all lead to presenter.searchResults with a page number
 * and a page size of 20. Results come back through two view callbacks: one replaces the list and
 * resets paging, the other appends a page. cartProductList holds the cart lines from the latest
 * response and is searched by product id to find the cart line id for updates and deletes. The
 * paging fields are shared with the scroll listener, and collapsing the detail sheet pops its
 * fragments, refreshes the cart and reloads page 1.
 */
package com.beldalin.order.feature.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ProductImagesAdapter
import com.beldalin.order.feature.shared.adapter.ProductSizesAdapter
import com.beldalin.order.feature.shared.adapter.RelatedItemsAdapter
import com.beldalin.order.feature.shared.adapter.SearchProductsAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchProductView, SearchPresenter>(), SearchProductView, View.OnClickListener,
    OnAddToCartClickListener, OnCartUpdateListener,
    OnCartProductDeleteListener, SwipeRefreshLayout.OnRefreshListener {

    var cartProductId = 0
    // Set to true by each cart change callback and reset to false when the detail sheet opens for
    // a product.
    var cartUpdated = false
    var isAlwaysAvailable = false
    // Read by the scroll listener so that no more pages are requested once the last known page is
    // reached.
    internal var isLastPage = false
    // Set to true in loadMoreItems and cleared only when a page of results arrives, so the
    // listener does not ask for the same page twice.
    internal var isLoading = false
    var isProductInCart = false
    var previousQ = 0
    var priceId = 0
    // The product currently shown in the detail sheet; the favourite callbacks change this object
    // directly.
    var product: Products? = null
    lateinit var productDetailBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    var productId = 0
    lateinit var productImageAdapter: ProductImagesAdapter
    var productPrice = 0.0
    lateinit var productSizeAdapter: ProductSizesAdapter
    var productStock = 0
    lateinit var relatedItemsAdapter: RelatedItemsAdapter
    // Adapter position of the item whose details were opened last.
    var searchExpandPos = 0
    lateinit var searchProductsAdapter: SearchProductsAdapter
    private var TAG = "SearchActivity"
    // Filled in place with clear and addAll, and indexed by adapter position in the click and cart
    // handlers.
    var searchProductList: MutableList<Products> = ArrayList()
    // Replaced from cart responses; searched by product id to turn a product into its cart line
    // id.
    var cartProductList: MutableList<CartProduct> = ArrayList()
    var productImageList: MutableList<Images> = ArrayList()
    private val productSizeList: MutableList<UnitPrice> = ArrayList()
    var relatedItemsList: MutableList<Products> = ArrayList()

    // An empty string is the value used here for "no quantity in cart", both here and in the row
    // cartQuantity fields.
    var productQuantityInCart: String = ""

    // Default label until a config response sets the currency.
    var currency: String? = "NRs"
    var eventLogs = EventLogs()

    //for pagination
    private val pageStart = 1
    // totalPages is 0 when a response gives none, and perPage is 1 when a response gives none.
    internal var totalPages = 1
    internal var perPage = 1
    internal var currentPage = 1

    // Debounce gate for the text watcher: false while a delayed search is pending.
    var toSearch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        eventLogs = EventLogs.getInstance()
        // initRecyclerView creates the lateinit adapter and initBottomSheet creates the lateinit
        // sheet behavior; later callbacks read both, so these calls must finish before any input
        // arrives.
        initListener()
        initRecyclerView()
        initTextChangeListener()
        initBottomSheet()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, so a cart changed elsewhere is
        // reloaded.
        getCartFromApi()
    }

    override fun createPresenter() = SearchPresenter(this)

    override fun populateSearchProductsInView(
        searchProducts: List<Products>?,
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        totalPages: Int?,
        perPage: Int?
    ) {
        // Any arrival of results reopens the debounce gate.
        toSearch = true
        currency = configResponse.currency
        searchProductsAdapter.currency = currency
        val cartProducts = cartResponse.cartProducts
        // A missing cart in the response keeps the previous cartProductList contents.
        if (cartProducts != null) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }
        // A first page starts the paging again, whichever query or refresh asked for it.
        currentPage = 1
        isLoading = false
        // Example: totalPages 3 gives isLastPage false, so scrolling can load pages 2 and 3; a
        // null count becomes 0 and makes page 1 the last page, because 1 >= 0.
        this.totalPages = totalPages ?: 0
        this.perPage = perPage ?: 1
        isLastPage = currentPage >= this.totalPages
        if (searchProducts != null && searchProducts.isNotEmpty()) {
            rllNoSearchResults?.viewGone()
            rcvSearchProducts?.viewVisible()
            txvSearchResultsFor?.text = getString(R.string.search_results_for, edtSearch?.text.toString())
            txvSearchResultsFor?.viewVisible()
            // When totalPages is null, the list is not replaced, but the result views are still
            // shown.
            if (totalPages != null) {
                searchProductList.clear()
                searchProductList.addAll(searchProducts)
            }
        } else {
            // A null or empty result empties the grid and shows the no-results view.
            searchProductList.clear()
            rllNoSearchResults?.viewVisible()
            rcvSearchProducts?.viewGone()
        }
        searchProductsAdapter.notifyDataSetChanged()
    }

    override fun populateMoreSearchProductsInView(
        searchListWithQuantity: List<Products>?,
        cartResp: CartResponse,
        configResponse: ConfigResponse,
        totalPages: Int?,
        perPage: Int?
    ) {
        toSearch = true
        // isLoading is cleared only for a non-empty page, and the currency stored earlier is used
        // instead of configResponse.
        searchListWithQuantity?.let {
            if (it.isNotEmpty()) {
                isLoading = false
                searchProductsAdapter.currency = currency ?: "NRs"
                searchProductsAdapter.addAll(it)
                // Example: with totalPages 3, the second loadMoreItems makes currentPage 3, and
                // this marks the last page.
                if (currentPage >= this.totalPages) isLastPage = true
            }
        }
    }

    override fun showCartItemCount(size: Int?) {
        cart_badge?.text = size.toString()
    }

    override fun hideSwipeRefresh() {
        if (srlSearch != null && srlSearch.isRefreshing) {
            srlSearch?.isRefreshing = false
        }
    }

    override fun disableAddBtn(position: Int) {
        searchProductsAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        searchProductsAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        searchProductsAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        searchProductsAdapter.enableDeleteBtn(position, true)
    }

    override fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    ) {
        cartUpdated = true
        // The cart list is cleared even when the response has no cart, and is refilled only from a
        // non-empty cart.
        cartProductList.clear()
        val cartProducts = cartResponse?.cartProducts
        if (cartProducts != null && cartProducts.isNotEmpty()) {
            cartProductList.addAll(cartProducts)
        }

        // Only the tapped row changes: it shows the quantity from the add response, or an empty
        // string when that quantity is null.
        searchProductList[position].cartQuantity = addToCartResp.quantity?.toString() ?: ""
        searchProductsAdapter.notifyItemChanged(position)
        getCartFromApi()
    }

    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        cartResponse?.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        // An empty quantity returns the row to its not-in-cart state; the whole grid is redrawn,
        // and the cart is then reloaded.
        searchProductList[position].cartQuantity = ""
        searchProductsAdapter.notifyDataSetChanged()
        getCartFromApi()
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    override fun onBackPressed() {
        // While the sheet is open, Back closes it when at most one fragment is stacked; with more
        // fragments it pops one at a time, going back through nested detail screens.
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            when (supportFragmentManager.backStackEntryCount) {
                0 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                1 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                else -> supportFragmentManager.popBackStack()
            }
        } else super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view) {
            imvBackSearch -> onBackPressed()
            // Request code IntentConstants.cartIntentConstant must match the check in onActivityResult.
            imvCartSearch -> startActivityForResult(Intent(this, OrderActivity::class.java), IntentConstants.cartIntentConstant)
            // Tapping the dimmed overlay behind the sheet closes it.
            viewTransparentLayout -> collapseDetailBottomSheet()
            imvClearSearch -> {
                // The text watcher sees the empty text and clears the results and the header.
                edtSearch?.setText("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IntentConstants.cartIntentConstant) {
            if (resultCode == Activity.RESULT_OK) {
                // The flag is only logged; any RESULT_OK from the cart screen reloads page 1, and
                // other result codes reload nothing here.
                var isCartChanged = data?.getBooleanExtra("isCartChanged", false)
                if (isCartChanged == true) {
                    Log.d("Search", "afterCart")
                }
                doSearch(1)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initListener() {
        imvBackSearch?.setOnClickListener(this)
        imvCartSearch?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        imvClearSearch?.setOnClickListener(this)
        srlSearch?.setOnRefreshListener(this)
        edtSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The done key searches page 1 at once with the true flag and skips the debounce,
                // so a search already pending from typing can still run after this one.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d("Search", "actionDone")
                    presenter.searchResults(
                        getWarehouseId(),
                        edtSearch?.text.toString(),
                        eventLogs,
                        this@SearchActivity,
                        txvNoSearchResults, true, 1, 20
                    )
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of done still runs.
                return false
            }
        })

    }

    private fun getCartFromApi() {
        // The warehouse id is read from preferences on every call, so a changed warehouse takes
        // effect on the next request.
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        presenter.getCartFromApiOrDb(warehouseId, eventLogs, this, txvNoSearchResults)
    }

    private fun initRecyclerView() {
        // This list instance is the one given to the adapter below.
        searchProductList = ArrayList()
        val verticalLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rcvSearchProducts?.layoutManager = verticalLayoutManager

        searchProductsAdapter = SearchProductsAdapter(
            this,
            searchProductList,
            this,
            this,
            this,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    hideKeyboard(txvNoSearchResults)
                    // -1 is RecyclerView's no-position value, for example a row that was just
                    // removed.
                    if (position != -1) {
                        showProductDetails(searchProductList[position].id ?: 0, searchProductList[position], position)
                    }
                }
            }
        )
        rcvSearchProducts?.adapter = searchProductsAdapter
        (rcvSearchProducts?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rcvSearchProducts?.addOnScrollListener(object : PaginationScrollListener(verticalLayoutManager) {

            override fun loadMoreItems() {

                // isLoading and currentPage change at once, before the delay, so the listener does
                // not trigger again during the 1500 ms wait; doSearch reads currentPage when the
                // delay ends. Example: currentPage 1 becomes 2, and page 2 is requested 1.5 s
                // later.
                isLoading = true
                //increment page no
                currentPage++
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        Log.d("Search", "pagination")
                        doSearch(currentPage)
                    }
                }, 1500)
            }

            override fun getTotalPageCount(): Int {
                return this@SearchActivity.totalPages
            }

            override fun getPerPageCount(): Int {
                return this@SearchActivity.perPage
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun hideFabIcon() {

            }

            override fun showFabIcon() {

            }

            // The fab hooks above do nothing, and this one always reports true.
            override fun isFabSeen() = true

        })
    }

    override fun onAddToCartClick(position: Int) {
        if (position != -1) {
            val productId = searchProductList[position].id
            // Only the first unit price is used, for its price id, availability and stock, with 0
            // or false when the product has none.
            val priceId = searchProductList[position].unitPrice?.firstOrNull()?.id
            val quantity = "1"
            val notes = "from app"
            val isAlwaysAvailable: Boolean = searchProductList[position].unitPrice?.firstOrNull()?.alwaysAvailable
                ?: false
            val productStock: Int = searchProductList[position].unitPrice?.firstOrNull()?.stock ?: 0
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
            // One unit is added. The row position is passed along so that the later button and
            // quantity callbacks update the right row.
            presenter.addProductToCart(
                productId ?: 0, priceId ?: 0, quantity, notes, warehouseId,
                isAlwaysAvailable, productStock, position, eventLogs, this, txvNoSearchResults
            )
        }
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        // A non-null stock is handled as a stock error: the toast states that stock and the row
        // goes back to previousQuantity without calling the presenter.
        if (stock != null) {
            val msg = this.getString(R.string.stock_error_msg, stock.toString())
            showToast(msg)
            searchProductsAdapter.setQuantityIfUpdateError(previousQuantity, position)
        } else {
            val productId = searchProductList[position].id
            // The presenter gets the whole list and the new quantity as a string;
            // updateCartWithReqdValues below takes the same product, quantity, previous quantity
            // and position.
            presenter.getProductFromProductId(productId ?: 0, searchProductList, quantity.toString(), previousQuantity, position)
        }
    }

    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            // Matches by cart line id, not product id, and only updates the quantity on the line's
            // selected unit.
            if (cartProduct?.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity = cartProduct?.quantity.toString()
            }
        }
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        var cartProductId = 0
        // The whole list is scanned, so the last line with this product wins; when nothing
        // matches, cart line id 0 is sent.
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id != null && cartProductList[i].product?.id == productId) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }
        presenter.deleteCartProduct(cartProductId, warehouseId, position, eventLogs, this, txvNoSearchResults)
    }

    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(
            this,
            errorMsg ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            }
        )
    }

    override fun showSkeletonLoading() {
        // The skeleton and the grid are shown one at a time.
        sflSubCatProducts?.viewVisible()
        rcvSearchProducts?.viewGone()
    }

    override fun hideSkeletonLoading() {
        sflSubCatProducts?.viewGone()
        rcvSearchProducts?.viewVisible()
    }

    override fun changeIsFavToFalse() {
        // Does nothing when no product has been opened yet.
        product?.isFavorite = false
        product?.favoriteId = null
    }

    override fun changeFavIconColorGrey() {
        //intentionally left blank
    }

    override fun changeFavIconColorToFavColor() {
        //intentionally left blank
    }

    override fun showErrorDialog(errorMsg: String?) {
        //intentionally left blank
    }

    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {
        // The favourite id is stored on the open product, so the change shows wherever that same
        // object is used.
        product?.isFavorite = true
        product?.favoriteId = favId
    }

    override fun onRefresh() {
        Log.d("Search", "refresh")
        // Pull-to-refresh reloads page 1; the presenter stops the spinner through
        // hideSwipeRefresh.
        doSearch(1)
    }

    override fun updateCartWithReqdValues(product: Products, quantity: String, previousQuantity: Int, position: Int) {
        val productId = product.id
        // Availability and stock come from the first unit price, as in onAddToCartClick.
        val alwaysAvailable: Boolean = product.unitPrice?.get(0)?.alwaysAvailable ?: false
        val stock: Int = product.unitPrice?.get(0)?.stock ?: 0
        var cartId = 0
        // Finds the cart line for this product; the last match wins, and 0 is used when the
        // product is not in the cart.
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId) {
                cartId = cartProductList[i].id ?: 0
            }
        }
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        val notes = "notes"
        presenter.updateCart(
            warehouseId, cartId, quantity, notes, alwaysAvailable, stock, previousQuantity,
            position, eventLogs, this, txvNoSearchResults
        )
    }

    override fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int) {
        searchProductsAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun showProductDetailsInView(
        productResponseWithIsFavAdded: ProductResponseObj,
        cartRespWithSelectedUnitAnty: CartResponse,
        relatedProducts: List<Products>
    ) {

    }

    private fun showProductDetails(productId: Int, products: Products, position: Int) {
        searchExpandPos = position
        product = products
        // The size list is emptied so that sizes from the previous product do not carry over.
        productSizeList.clear()
        expandBottomSheet(productId, products)
    }

    private fun initBottomSheet() {
        productDetailBottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        productDetailBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Reads the behavior's current state rather than newState; only the expanded and
                // collapsed states act, and dragging or settling does nothing.
                if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Reaching the collapsed state refreshes the cart, clears the detail fragments
                    // and reloads page 1, whatever closed the sheet.
                    getCartFromApi()
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                    doSearch(1)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay's alpha follows the offset up to 0.5: offset 0.3 gives alpha 0.3,
                // and offset 0.8 gives 0.5.
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = (slideOffset)
                } else {
                    viewTransparentLayout?.alpha = (0.5f)
                }
                viewTransparentLayout?.viewVisible()
            }
        })
    }


    private fun expandBottomSheet(productId: Int, productDetail: Products) {
        // Resets the values for each product before the new detail screen is attached.
        productQuantityInCart = ""
        productPrice = 0.0
        cartUpdated = false
        // The sheet is expanded only from collapsed, but a fragment is attached in either state,
        // so a tap while the sheet is open stacks another detail screen.
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            productDetailBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        showFragment(productId, productDetail)
    }

    fun showFragment(productId: Int, productDetail: Products) {
        val bundle = Bundle()
        val fragment = ProductDetailFragment()
        // The argument keys are plain strings, so any rename must match wherever these arguments
        // are read.
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", productDetail)
        bundle.putString("fromActivity", TAG)
        fragment.arguments = bundle
        Router.attachFragment(
            this@SearchActivity,
            R.id.frlContainer,
            fragment,
            "productDetailFragment",
            true
        )
    }


    fun collapseDetailBottomSheet() {
        // Fragments are queued for removal before the sheet collapses, and the list is reloaded
        // from page 1 once.
        popAllFragmentsFromBackStack()
        getCartFromApi()
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            productDetailBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            // A sheet that was open reloads from its collapse callback instead.
            doSearch(1)
        }

        Log.d("Search", "bottomSheetCollapse")
    }

    private fun popAllFragmentsFromBackStack() {
        // The count is read once and one pop is queued per entry; FragmentManager.popBackStack
        // runs the pops later, not during this loop.
        val count = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            supportFragmentManager.popBackStack()
        }
    }

    internal fun doSearch(page: Int) {
        // The query text is read when this runs, so delayed calls use the latest text; each page
        // holds 20 items and uses the false flag, unlike the true one sent by the done key.
        presenter.searchResults(
            getWarehouseId(),
            edtSearch?.text.toString(),
            eventLogs,
            this,
            txvNoSearchResults, false, page, 20
        )
    }

    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this)
    }

    private fun initTextChangeListener() {
        edtSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Non-empty text shows the clear button and may start a delayed search; empty text
                // empties the grid and header locally and sends no request.
                if (editable != null && editable.isNotEmpty()) {
                    imvClearSearch?.viewVisible()
                    // debounce: one search per burst of typing
                    if (toSearch) {
                        // Debounce: the first keystroke schedules one search for 1000 ms later,
                        // and later keystrokes in that window schedule nothing. The search reads
                        // the field text when it runs, so it uses the latest input. toSearch is
                        // set back to true when the search fires or a results callback arrives.
                        toSearch = false
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                toSearch = true
                                doSearch(1)
                            }
                        }, 1000L)
                    }
                } else {
                    imvClearSearch?.viewGone()
                    txvSearchResultsFor?.text = ""
                    searchProductList.clear()
                    searchProductsAdapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

}
