/*
 * Shows one category's products as a two-column grid or a single-column list, loads them page by
 * page, and lets the user add, edit or remove cart items from each row. onViewCreated reads
 * categoryId and tabPos from the arguments and builds the recycler view, both adapters and a
 * paging scroll listener, then asks ProductsPresenter for page 1. The presenter answers through
 * populateProductsInView, which replaces rows on page 1 and appends them on later pages. The
 * fields currentPage, isLoading and isLastPage are shared by that callback, the scroll listener
 * and swipe-to-refresh. Cart actions go from the adapters to the presenter, which calls back the
 * enable/disable and update methods here, and adapter positions index productList.
 */
package com.beldalin.order.feature.dynamicfragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.products.ProductsPresenter
import com.beldalin.order.feature.products.ProductsView
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ProductsAdapter
import com.beldalin.order.feature.shared.adapter.ProductsListViewAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.TabProductModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.SubCategory
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.fragment_dynamic_item.*
import kotlinx.android.synthetic.main.fragment_dynamic_item.view.*

class DynamicFragment : BaseFragment<ProductsView, ProductsPresenter>(), ProductsView,
    OnAddToCartClickListener, OnCartUpdateListener, OnCartProductDeleteListener {
    // Read from the "categoryId" argument in onViewCreated and sent with every product request;
    // stays 0 when the argument is absent.
    var categoryId = 0
    // Set when a row is clicked, so updateCartQuantityInView knows which row to change after the
    // details screen edits the cart.
    var expandedProductPos = 0
    private lateinit var gridLayoutManager: GridLayoutManager
    // Read by the scroll listener to stop paging; set once a page is reached that is not below
    // totalPages, and reset by swipe-to-refresh.
    internal var isLastPage = false
    // Set true in loadMoreItems and cleared when a later page arrives, so the listener does not
    // ask for another page while one is pending.
    internal var isLoading = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    // The view is inflated only once and the same instance is returned by later onCreateView
    // calls.
    private var mainView: View? = null
    private lateinit var productsAdapter: ProductsAdapter
    lateinit var productsListViewAdapter: ProductsListViewAdapter
    // Assigned in initViews from mainView and null before that, hence the safe calls on it.
    private var rcvDynamicItems: RecyclerView? = null
    var tabPos = 0
    // Rows of the current list; the positions passed by adapter callbacks index into it.
    var productList = mutableListOf<Products>()

    var page = 1
    // Each page received is appended here tagged with tabPos; nothing in this class removes
    // entries.
    var tabProdList = mutableListOf<TabProductModel>()
    private val pageStart = 1
    // Copied from the first-page response; the listener reads it through getTotalPageCount.
    internal var totalPages = 1
    internal var perPage = 1
    // Incremented before each next-page request and reset to 1 by swipe-to-refresh.
    internal var currentPage = 1
    // Picks the grid adapter or the list adapter for display, paging and shimmer; set by
    // newInstance before the view exists and by setToShowGrid.
    var showGrid = true
    // Current cart lines, searched by product id to find the cart id that update and delete
    // requests need.
    var cartProductList = mutableListOf<CartProduct>()
    var warehouseId = 1
    var eventLogs = EventLogs()
    // Replaced by the currency from each config response and handed to whichever adapter is
    // filled.
    var currency: String? = "NRs"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_dynamic_item, container, false)
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        // Missing keys leave the current field values in place.
        arguments?.let {
            categoryId = it.getInt("categoryId", categoryId)
            tabPos = it.getInt("tabPos", tabPos)
        }
        // initViews must run before initRecyclerView because it assigns rcvDynamicItems; otherwise
        // every safe call on the recycler view would do nothing.
        initViews()
        initRecyclerView()
        initListener()
        getProductFromApi()
        // getProductFromApi reads the warehouse id from preferences itself, so this later
        // assignment does not affect the first request.
        warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
    }

    override fun createPresenter(): ProductsPresenter {
        return ProductsPresenter(context)
    }

    // Presenter callback carrying one page of products plus the cart and config. Example with
    // totalPages 3: on page 1, currentPage 1 < 3 adds a footer; scrolling sets currentPage to 2,
    // page 2 removes the footer, appends rows, and 2 < 3 adds it again; on page 3, 3 < 3 fails, so
    // isLastPage becomes true and the footer is removed.
    override fun populateProductsInView(
        response: List<Products>?,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    ) {
        currency = configResponse.currency
        val cartProducts = cartResp.cartProducts
        // The cart list is replaced only when the response carries one; otherwise the previous
        // lines stay.
        if (cartProducts != null) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }

        // This tests the page parameter, not the page field.
        if (page == 1) {
            hideSwipeRefresh()

            if (response != null && response.isNotEmpty()) {
                rcvDynamicItems?.visibility = View.VISIBLE
                srlSwipeDynamicItems?.visibility = View.VISIBLE
                txvErrorMsg?.visibility = View.GONE
                txvErrorMsgSorry?.visibility = View.GONE
                imvNoProductsDynamic?.visibility = View.GONE

                // Without a total page count the paging flags stay as they are.
                setAdapter(response)
                if (totalPages != null) {
                    this.totalPages = totalPages
                    // A missing per-page count falls back to 1.
                    this.perPage = perPage ?: 1
                    if (currentPage < totalPages) if (showGrid) productsAdapter.addLoadingFooter()
                    else productsListViewAdapter.addLoadingFooter()
                    else isLastPage = true
                }

            } else {
                // An empty or null first page shows the empty-state messages but keeps the refresh
                // layout visible, so the user can still pull to reload.
                rcvDynamicItems?.visibility = View.GONE
                srlSwipeDynamicItems?.visibility = View.VISIBLE
                txvErrorMsg?.visibility = View.VISIBLE
                txvErrorMsgSorry?.visibility = View.VISIBLE
                imvNoProductsDynamic?.visibility = View.VISIBLE
            }
        } else {
            isLoading = false
            if (showGrid) productsAdapter.removeLoadingFooter() else productsListViewAdapter.removeLoadingFooter()
            setMoreData(response)
            // A null totalPages counts as 0, so any later page without a total is treated as the
            // last one.
            if (currentPage < (totalPages ?: 0)) if (showGrid) productsAdapter.addLoadingFooter()
            else productsListViewAdapter.addLoadingFooter()
            else {
                isLastPage = true
                if (showGrid) productsAdapter.removeLoadingFooter() else productsListViewAdapter.removeLoadingFooter()
            }

        }
        // Reached on every path, so the shimmer stops after both first and later pages.
        stopShimmer()
    }

    override fun hideSwipeRefresh() {
        if (srlSwipeDynamicItems != null) {
            if (srlSwipeDynamicItems.isRefreshing) srlSwipeDynamicItems?.isRefreshing = false
        }
    }

    // Only the first unit price is used; a missing product or price id is sent as 0, stock
    // defaults to 0, and the quantity is always "1". Nothing is sent while the fragment has no
    // activity.
    override fun onAddToCartClick(position: Int) {
        val prodId = productList[position].id
        val unitPriceId = productList[position].unitPrice?.firstOrNull()?.id
        val stock = productList[position].unitPrice?.firstOrNull()?.stock ?: 0
        val isAvailable = productList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false
        val activity = activity
        activity?.let {
            presenter.addProductToCart(
                prodId ?: 0,
                unitPriceId ?: 0,
                "1", "from app",
                warehouseId, isAvailable,
                stock,
                position,
                eventLogs,
                it,
                rllDynamicFragment
            )
        }

    }

    // Both adapters are updated whichever one is shown, so switching mode keeps the button states
    // in step.
    override fun disableAddBtn(position: Int) {
        productsAdapter.enableBtn(position, false)
        productsListViewAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        productsAdapter.enableBtn(position, true)
        productsListViewAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, false)

        productsAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, true)
        productsAdapter.enableDeleteBtn(position, true)
    }

    // Unlike populateProductsInView, an empty cart list here leaves cartProductList unchanged. The
    // row's quantity becomes the returned quantity as text, or an empty string when there is none.
    override fun updateBtns(
        addToCartResponse: CartProduct?,
        position: Int,
        cartResponse: CartResponse
    ) {
        val cartProducts = cartResponse.cartProducts
        if (cartProducts != null && cartProducts.isNotEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }
        productList[position].cartQuantity = addToCartResponse?.quantity?.toString() ?: ""

        productsAdapter.notifyItemChanged(position)
        productsListViewAdapter.notifyItemChanged(position)

        (activity as? SubCategoryActivity)?.getCartCountFromPreference()

    }

    // The skeleton is shown only in grid mode, while hiding it always restores the refresh layout.
    override fun showSkeletonLoading() {
        if (showGrid) {
            sflDynamicProducts?.let { viewVisible(it) }
            srlSwipeDynamicItems?.let { viewGone(it) }
        }
    }

    override fun hideSkeletonLoading() {
        sflDynamicProducts?.let { viewGone(it) }
        srlSwipeDynamicItems?.let { viewVisible(it) }

    }

    // After a delete, the row's quantity is cleared and every row in both adapters is rebound.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        val cartProducts = cartResponse?.cartProducts
        if (cartProducts != null && cartProducts.isNotEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }
        productList[position].cartQuantity = ""
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
        (activity as? SubCategoryActivity)?.getCartCountFromPreference()
    }

    // A non-null stock is handled as a rejected edit: a toast shows the stock and the row goes
    // back to previousQuantity without any request.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        if (stock != null) {
            val msg = getString(R.string.stock_error_msg, stock.toString())
            showToast(msg)
            setPrevQnty(position, previousQuantity)

        } else {
            val productId = productList[position].id
            var cartId = 0
            // The last matching cart line wins, and cartId stays 0 when none matches; for example,
            // a cart line with product id 7 and id 42 gives cartId 42 for product 7.
            for (i in 0 until cartProductList.size) {
                if (cartProductList[i].product?.id == productId)
                    cartId = cartProductList[i].id ?: 0
            }
            val activity = activity
            activity?.let {
                presenter.updateCart(
                    warehouseId,
                    cartId,
                    quantity.toString(),
                    "edit from app",
                    position,
                    previousQuantity,
                    eventLogs,
                    it,
                    rllDynamicFragment
                )
            }

        }
    }

    override fun setPrevQnty(position: Int, previousQuantity: Int) {
        productsAdapter.setQuantityIfUpdateError(previousQuantity, position)
        productsListViewAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    // Same cart-id lookup as in onCartUpdate, but keyed by the productId argument rather than by
    // the row's product.
    override fun onCartProductDelete(position: Int, productId: Int) {
        var cartId = 0
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId)
                cartId = cartProductList[i].id ?: 0
        }

        val activity = activity
        activity?.let {
            presenter.deleteCartProduct(
                cartId, warehouseId, position,
                eventLogs,
                it,
                rllDynamicFragment
            )
        }
    }

    // Pressing OK calls reloadApplication(false) from the base class.
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(context, errorMsg ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            })

    }

    // Each call creates new layout managers and new adapters. It runs from onViewCreated,
    // setToShowGrid and every first-page setAdapter, so any state held inside the old adapters is
    // dropped.
    private fun initRecyclerView() {
        gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        linearLayoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        // Overwritten immediately by setRecyclerViewAdapter, which sets the manager that matches
        // the mode.
        rcvDynamicItems?.layoutManager = gridLayoutManager
        initAdapters()
        setRecyclerViewAdapter()
        // One paging listener at a time, for the mode just set.
        rcvDynamicItems?.clearOnScrollListeners()
        if (showGrid) {
            rcvDynamicItems?.addOnScrollListener(object : PaginationScrollListener(gridLayoutManager) {
                override fun getTotalPageCount(): Int {
                    return totalPages
                }

                override fun getPerPageCount(): Int {
                    return perPage
                }

                override fun isLastPage(): Boolean {
                        return this@DynamicFragment.isLastPage
                    }
                override fun isLoading(): Boolean {
                        return this@DynamicFragment.isLoading
                    }

                // isLoading is set first so the listener cannot fire again during the 1500 ms
                // delay; the page requested is the value currentPage has when the Runnable runs.
                override fun loadMoreItems() {
                    this@DynamicFragment.isLoading = true
                    currentPage += 1

                    // request the next page after a short delay
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            loadMoreProducts(currentPage)
                        }
                    }, 1500)
                }
                // The floating-button hooks do nothing, and isFabSeen always reports true.
                override fun hideFabIcon() {
                }
                override fun isFabSeen(): Boolean {
                    return true
                }
                override fun showFabIcon() {
                }

            })

        } else {
            // Same paging behaviour as the grid listener, driven by the linear layout manager.
            rcvDynamicItems?.addOnScrollListener(object :

                PaginationScrollListener(linearLayoutManager) {

                override fun getTotalPageCount(): Int {

                    return totalPages
                }

                override fun getPerPageCount(): Int {

                    return perPage
                }

                override fun isLastPage(): Boolean {

                        return this@DynamicFragment.isLastPage
                    }
                override fun isLoading(): Boolean {

                        return this@DynamicFragment.isLoading
                    }

                override fun loadMoreItems() {

                    this@DynamicFragment.isLoading = true
                    currentPage += 1

                    // request the next page after a short delay
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            loadMoreProducts(currentPage)

                        }
                    }, 1500)
                }

                override fun hideFabIcon() {
                }

                override fun isFabSeen(): Boolean {
                    return true
                }

                override fun showFabIcon() {
                }

            })
        }
    }

    // Both adapters get productList and this fragment as their add, update and delete listeners.
    // Row clicks store the position and open details in the host, which must be a
    // SubCategoryActivity for the cast to succeed.
    private fun initAdapters() {
        productsAdapter = ProductsAdapter(context,
            productList,
            this,
            this,
            this,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    expandedProductPos = position
                    val prodId = productList[position].id ?: 0
                    (activity as SubCategoryActivity).showProductDetails(
                        prodId,
                        productList[position],
                        position,
                        "dynamicFragment"
                    )
                }
            })

        productsListViewAdapter = ProductsListViewAdapter(context,
            productList,
            this,
            this,
            this,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    expandedProductPos = position
                    val prodId = productList[position].id ?: 0
                    (activity as SubCategoryActivity).showProductDetails(
                        prodId,
                        productList[position],
                        position,
                        "dynamicFragment"
                    )

                }
            },false
           )
    }

    // Called from outside once the details screen has changed the cart; it relies on
    // expandedProductPos still pointing at the same row in productList.
    fun updateCartQuantityInView(quantity: String, cartProdList: List<CartProduct>) {
        cartProductList.clear()
        cartProductList.addAll(cartProdList)
        productList[expandedProductPos].cartQuantity = quantity
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
    }

    private fun setRecyclerViewAdapter() {
        if (showGrid) {
            rcvDynamicItems?.layoutManager = gridLayoutManager
            rcvDynamicItems?.adapter = productsAdapter
        } else {
            rcvDynamicItems?.layoutManager = linearLayoutManager
            rcvDynamicItems?.adapter = productsListViewAdapter
        }
        // turn off change animations for item updates
        if (rcvDynamicItems != null) {
            // The cast holds for RecyclerView's default animator, which extends
            // SimpleItemAnimator.
            val animator = rcvDynamicItems?.itemAnimator as SimpleItemAnimator
            animator.supportsChangeAnimations = false
        }
    }

    // Always requests page 1; it is skipped when the fragment is detached or the presenter is
    // null.
    fun getProductFromApi() {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        if (context != null && activity != null) {
            presenter?.let {
                activity?.let { activity ->
                    it.getProductsByCatgegoryId(
                        "",
                        warehouseId,
                        categoryId, 1, eventLogs, activity, rllDynamicFragment
                    )
                }

            }
        }
    }

    // Runs from the delayed Runnable, so attachment is checked when the request is actually made,
    // not when scrolling began.
    internal fun loadMoreProducts(currentpage: Int) {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        if (context != null && activity != null) {
            activity?.let { activity ->
                presenter.getProductsByCatgegoryId(
                    "",
                    warehouseId,
                    categoryId,
                    currentpage,
                    eventLogs,
                    activity,
                    rllDynamicFragment
                )
            }

        }

    }

    // Posting with zero delay defers the stop until the current main-thread message finishes,
    // after the adapter updates that came just before.
    private fun stopShimmer() {
        if (showGrid) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    productsAdapter.stopShimmer()
                }
            }, 0)
        } else {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    productsListViewAdapter.stopShimmer()
                }
            }, 0)
        }

    }

    // A refresh resets all paging state before asking for page 1, so the response takes the
    // replace path in populateProductsInView.
    private fun initListener() {
        if (srlSwipeDynamicItems != null) {
            srlSwipeDynamicItems.setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    currentPage = 1
                    isLastPage = false
                    isLoading = false
                    val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                    if (context != null && activity != null) {
                        activity?.let { activity ->
                            presenter?.let {
                                it.getProductsByCatgegoryId(
                                    "",
                                    warehouseId,
                                    categoryId, 1, eventLogs, activity, rllDynamicFragment
                                )
                            }
                        }

                    }
                }
            })
        }
    }

    // Builds a new fragment rather than configuring this one. The category id comes from the
    // subcategory at position, or 0 when the list or id is null. showGrid is set on the instance
    // only, not in the bundle, so it is not restored from the arguments.
    fun newInstance(
        context: Context,
        position: Int,
        subcategories: List<SubCategory>?,
        toShowGrid: Boolean
    ): Fragment {
        val fragment = DynamicFragment()
        val categoryId = subcategories?.get(position)?.id ?: 0
        fragment.showGrid = toShowGrid
        val bundle = Bundle()
        bundle.putInt("categoryId", categoryId)
        bundle.putInt("tabPos", position)
        fragment.arguments = bundle
        return fragment
    }

    // Rebuilds the recycler view and adapters for the new mode, then refills the chosen adapter
    // from productList; list mode also paints the list and root white.
    fun setToShowGrid(bool: Boolean) {
        showGrid = bool
        initRecyclerView()
        if (bool) {
            setGridAdapter()
        } else {
            val color = context?.getColor(R.color.white)
            if (color != null) {
                rcvDynamicItems?.setBackgroundColor(color)
                rllDynamicFragment?.setBackgroundColor(color)
            }
            setListAdapter()
        }
    }

    // Passes the adapter a separate copy of productList, so clearAll on the adapter cannot empty
    // the source it is refilled from.
    private fun setListAdapter() {
        val data = ArrayList<Products>()
        data.addAll(productList)
        productsListViewAdapter.currency = currency
        productsListViewAdapter.clearAll()
        productsListViewAdapter.addAll(data)
        productsListViewAdapter.notifyDataSetChanged()
        stopShimmer()
    }

    private fun setGridAdapter() {
        val data = ArrayList<Products>()
        data.addAll(productList)
        productsAdapter.currency = currency
        productsAdapter.clearAll()
        productsAdapter.addAll(data)
        productsAdapter.notifyDataSetChanged()
        stopShimmer()
    }

    // productList is cleared before initRecyclerView and refilled after it, so the new adapters
    // are created on the same list object that now holds this page.
    private fun setAdapter(list: List<Products>) {
        val data = ArrayList<Products>()
        productList.clear()
        data.addAll(list)

        // Recreating the adapters here discards a loading footer left by an earlier page;
        // populateProductsInView adds a fresh one afterwards if more pages remain.
        initRecyclerView()
        productList.addAll(data)
        tabProdList.add(TabProductModel(tabPos, list))
        if (showGrid) {
            productsAdapter.currency = currency
            productsAdapter.clearAll()
            productsAdapter.addAll(list)
            productsAdapter.notifyDataSetChanged()
        } else {
            productsListViewAdapter.currency = currency
            productsListViewAdapter.clearAll()
            productsListViewAdapter.addAll(list)
            productsListViewAdapter.notifyDataSetChanged()
        }
    }

    // The page goes to the shown adapter even when it is null or empty, but only a non-empty page
    // is recorded in tabProdList.
    private fun setMoreData(list: List<Products>?) {
        if (list != null && list.isNotEmpty()) {
            tabProdList.add(TabProductModel(tabPos, list))
        }
        if (showGrid) {
            productsAdapter.addAll(list)
            productsAdapter.notifyDataSetChanged()
        } else {
            productsListViewAdapter.addAll(list)
            productsListViewAdapter.notifyDataSetChanged()
        }
    }

    // Uses the cached mainView, so this stays null if the view was never inflated.
    private fun initViews() {
        rcvDynamicItems = mainView?.rcvDynamicItemsView

    }

}
