/*
 * Lists a brand's or tag's products page by page, lets each row be added to, changed in or removed
 * from the cart, and opens a tapped product in a bottom sheet. The activity asks BrandsPresenter
 * for a page or a cart change, and the presenter answers through the BrandsView methods here.
 * Those methods update productList, the cartProductList mirror and the paging flags. A page 1
 * response resets paging, while later pages come from the scroll listener. Closing the sheet
 * reloads page 1 and the cart badge.
 */
package com.beldalin.order.feature.brands

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_see_all.*

/**
 * The products of a brand or a tag (extras brandId, brandTitle, typeBrandOrTag: "brand" or a
 * tag), in the list of the see-all screen, with the product detail sheet.
 */
class BrandsActivity : BaseActivity<BrandsView, BrandsPresenter>(), BrandsView, OnAddToCartClickListener,
    OnCartUpdateListener, OnCartProductDeleteListener, OnItemClick {

    // Handed to the adapter; the callbacks read it by row position, and getOrNull turns a stale
    // position into a no-op.
    private val productList = mutableListOf<Products>()
    // Copy of the server cart from the latest response, replaced whole each time. It maps a
    // product id to the cart line id that update and delete need.
    private val cartProductList = mutableListOf<CartProduct>()
    private lateinit var listAdapter: ProductsListViewAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private var eventLogs = EventLogs()
    private var brandId = 0
    private var typeBrandOrTag = "brand"
    // Paging state: totalPages comes from the response, currentPage advances before each request,
    // isLoading stays true until showBrandProductsInView, and isLastPage ends further loads.
    private var totalPages = 1
    private var currentPage = 1
    private var isLastPage = false
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        eventLogs = EventLogs.getInstance()
        // A missing extra gives brand id 0, which is passed on as is.
        brandId = intent.getIntExtra("brandId", 0)
        typeBrandOrTag = intent.getStringExtra("typeBrandOrTag") ?: ""
        setSupportActionBar(toolBar)
        title = intent.getStringExtra("brandTitle") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val linearLayoutManager = LinearLayoutManager(this)
        // The activity is passed for every listener parameter, so row taps and cart buttons come
        // back to its own callbacks.
        listAdapter = ProductsListViewAdapter(this, productList, this, this, this, this, true)
        rcvAppCatHomeProducts?.layoutManager = linearLayoutManager
        rcvAppCatHomeProducts?.adapter = listAdapter
        rcvAppCatHomeProducts?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount() = totalPages
            override fun getPerPageCount() = 100
            override fun isLastPage() = this@BrandsActivity.isLastPage
            override fun isLoading() = this@BrandsActivity.isLoading
            override fun loadMoreItems() {
                this@BrandsActivity.isLoading = true
                // Advanced before the request: with page 1 shown and totalPages 3, this asks for
                // page 2.
                currentPage += 1
                presenter.getAllProducts(currentPage, brandId, typeBrandOrTag, eventLogs, txvNoProducts)
            }
            override fun hideFabIcon() {}
            override fun showFabIcon() {}
            override fun isFabSeen() = true
        })
        srlSwipwAllCatProducts?.setOnRefreshListener { getProducts() }
        viewTransparentLayout?.setOnClickListener { collapseBottomSheet() }
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        // Reaching collapsed, by drag or by code, runs collapseBottomSheet, which then takes its
        // else branch: the overlay is hidden and the badge and page 1 are reloaded.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) viewTransparentLayout?.viewVisible()
                else if (newState == BottomSheetBehavior.STATE_COLLAPSED) collapseBottomSheet()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The dim overlay follows the drag but stops at half opacity: offset 0.3 gives
                // alpha 0.3, and offset 0.8 gives 0.5.
                viewTransparentLayout?.alpha = if (slideOffset < 0.5f) slideOffset else 0.5f
                viewTransparentLayout?.viewVisible()
            }
        })
        getProducts()
    }

    override fun createPresenter(): BrandsPresenter {
        return BrandsPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included, so the badge picks up cart changes made on
        // other screens.
        presenter.getCartFromApiOrDb(eventLogs, txvNoProducts)
    }

    private fun getProducts() {
        presenter.getAllProducts(1, brandId, typeBrandOrTag, eventLogs, txvNoProducts)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // Menu items with an action view do not reach onOptionsItemSelected on their own, so their
        // views forward taps to it.
        listOf(R.id.cart, R.id.action_search).forEach { id ->
            val item = menu?.findItem(id)
            item?.actionView?.setOnClickListener { onOptionsItemSelected(item) }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_search -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.cart -> startActivityForResult(Intent(this, OrderActivity::class.java), IntentConstants.cartIntentConstant)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with isCartChanged true reloads page 1; a cancel or a missing extra keeps
        // the list as it is.
        if (requestCode == IntentConstants.cartIntentConstant && resultCode == RESULT_OK && data?.getBooleanExtra("isCartChanged", false) == true) getProducts()
    }

    override fun onBackPressed() {
        // With the sheet open, back pops stacked product details one at a time and closes the
        // sheet when one or none is left. Only when the sheet is not expanded does back leave the
        // screen.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (supportFragmentManager.backStackEntryCount > 1) supportFragmentManager.popBackStack() else collapseBottomSheet()
        } else super.onBackPressed()
    }

    override fun showBrandProductsInView(
        productResponse: ProductResponse, productList: List<Products>, page: Int, cartResp: CartResponse, configResponse: ConfigResponse
    ) {
        srlSwipwAllCatProducts?.isRefreshing = false
        listAdapter.currency = configResponse.currency ?: listAdapter.currency
        // A cart without a product list keeps the previous mirror.
        cartResp.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        // Page 1 resets paging and clears the rows; a later page first drops the loading footer
        // left by the previous one.
        if (page == 1) {
            currentPage = 1
            isLastPage = false
            listAdapter.clearAll()
        } else listAdapter.removeLoadingFooter()
        isLoading = false
        listAdapter.addAll(productList.toMutableList())
        // No pagination block gives 0 pages, so the next line marks the last page.
        totalPages = productResponse.meta?.pagination?.totalPages ?: 0
        // Example: page 2 of 3 adds a footer and keeps paging; page 3 of 3 sets isLastPage, so no
        // more loads start.
        if (currentPage < totalPages) listAdapter.addLoadingFooter() else isLastPage = true
        listAdapter.stopShimmer()
        if (this.productList.isEmpty()) txvNoProducts?.viewVisible() else txvNoProducts?.viewGone()
    }

    override fun onItemClick(position: Int) {
        val product = productList.getOrNull(position) ?: return
        // A tap while the sheet is closed opens it before the detail is attached; a product
        // without an id is sent as 0.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        showFragment(product, product.id ?: 0)
    }

    /**
     * Opens a product in the detail sheet, over the one shown, as related products do.
     */
    fun showFragment(product: Products?, productId: Int) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", product)
        bundle.putString("fromActivity", "BrandsActivity")
        fragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, fragment, "productDetailFragment", true)
    }

    /**
     * Closes the sheet; once closed the rows and the badge are reloaded for the cart changes made
     * in it.
     */
    fun collapseBottomSheet() {
        // The range is fixed at the current count and each popBackStack queues one pop, so the
        // whole back stack is emptied.
        for (i in 0 until supportFragmentManager.backStackEntryCount) supportFragmentManager.popBackStack()
        // When expanded, this only starts the collapse; the sheet callback calls back here on
        // reaching collapsed, and that second call takes the reload branch. Called while already
        // collapsed, it reloads at once.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            viewTransparentLayout?.viewGone()
            presenter.getCartFromApiOrDb(eventLogs, txvNoProducts)
            getProducts()
        }
    }

    override fun onAddToCartClick(position: Int) {
        val product = productList.getOrNull(position) ?: return
        // Adds one unit at the product's first price; a product with no price list sends price id
        // 0.
        presenter.addProductToCart(product.id ?: 0, product.unitPrice?.firstOrNull()?.id ?: 0, "1", "from app", position, eventLogs, txvNoProducts)
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        // A non-null stock is treated as a stock error: the message quotes the stock, the row
        // returns to previousQuantity and no request is sent.
        if (stock != null) {
            showToast(getString(R.string.stock_error_msg, stock.toString()))
            setPrevQntyOnUpdateError(previousQuantity, position)
        } else {
            val productId = productList.getOrNull(position)?.id
            val cartProductId = cartProductList.lastOrNull { it.product?.id == productId }?.id ?: 0
            presenter.updateCart(cartProductId, quantity.toString(), "edit from app", position, previousQuantity, eventLogs, txvNoProducts)
        }
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        // Uses the productId passed by the adapter, not the row's product, with the same
        // last-match rule.
        val cartProductId = cartProductList.lastOrNull { it.product?.id == productId }?.id ?: 0
        presenter.deleteCartProduct(cartProductId, position, eventLogs, txvNoProducts)
    }

    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct) {
        cartProductList.filter { it.id == cartProduct.id }.forEach { it.selectedUnit?.cartQuantity = cartProduct.quantity.toString() }
    }

    override fun showCartItemCount(size: Int?) {
        findViewById<TextView>(R.id.cart_badge)?.text = size.toString()
    }

    override fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int) {
        listAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    // The presenter turns delete off while a request runs and turns it back on for either outcome.
    override fun disableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, true)
    }

    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse) {
        // After an add or update, the mirror takes the returned cart and only the touched row is
        // redrawn. The badge counts cart lines, not units.
        cartResponse.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        productList.getOrNull(position)?.cartQuantity = addToCartResp.quantity?.toString() ?: ""
        listAdapter.notifyItemChanged(position)
        showCartItemCount(cartResponse.cartProducts?.size ?: 0)
    }

    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse, position: Int) {
        cartResponse.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        // Clears the row's quantity and redraws only that row.
        productList.getOrNull(position)?.cartQuantity = ""
        listAdapter.notifyItemChanged(position)
        showCartItemCount(cartResponse.cartProducts?.size ?: 0)
    }

    override fun showSkeletonLoading() {
        sflFav?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        // Also stops the refresh spinner, since the presenter calls this on errors too.
        sflFav?.viewGone()
        srlSwipwAllCatProducts?.isRefreshing = false
    }

    override fun showErrorDialog(errorMsg: String?) {
        showToast(errorMsg ?: "")
    }

    override fun showErrorMsgAndReloadApp(errorMsg: String) {
        // reloadApplication(false) runs only once OK is pressed.
        CustomDialog.showMessagePop(this, errorMsg, object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }
}
