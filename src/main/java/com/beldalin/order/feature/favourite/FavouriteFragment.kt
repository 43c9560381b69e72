/*
 * Shows the user's favourites in pages and lets each row change the cart or drop the favourite.
 * FavouritePresenter does the network work and calls back through the FavouriteView methods. The
 * paging state lives here: getFavoritesFromApi resets it and asks for page 1, the scroll listener
 * bumps currentPage and asks for the next page, and showFavouritesInView adds the reply and
 * decides whether another page exists. cartProductList mirrors the cart as last returned, so a
 * row's product can be mapped to its cart line id for updates and deletes. The ProductsView
 * callback used only by product lists is left empty.
 */
package com.beldalin.order.feature.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.products.ProductsView
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.FavoriteListAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnFavAddRemoveListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.fragment_favourite.*

/**
 * The Favourites tab (logged in): the favourite products, paged, with cart controls; a row opens
 * the product in the main screen's detail sheet.
 */
class FavouriteFragment : BaseFragment<ProductsView, FavouritePresenter>(), FavouriteView,
    OnAddToCartClickListener, OnCartUpdateListener, OnCartProductDeleteListener, OnFavAddRemoveListener, OnItemClick {

    // Passed to FavoriteListAdapter. Callback positions index into this list, so each lookup uses
    // getOrNull to skip a position that is no longer present.
    private val favList = mutableListOf<AddToFavoriteResponse>()
    // Cart lines from the latest cart reply; a row's product id is matched against them to find
    // the cart line id for updates and deletes.
    private val cartProductList = mutableListOf<CartProduct>()
    private lateinit var favoriteListAdapter: FavoriteListAdapter
    private var eventLogs = EventLogs()
    // Set from outside through setToRefreshFavAfterCartChange and consumed once in onResume.
    private var toRefreshFav = false
    // Becomes 0 when a reply carries no pagination, which makes the first page count as the last.
    private var totalPages = 1
    private var currentPage = 1
    private var isLastPage = false
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favourite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        favoriteListAdapter = FavoriteListAdapter(context, favList, this, this, this, this, this)
        val linearLayoutManager = LinearLayoutManager(context)
        rcvFavourites?.layoutManager = linearLayoutManager
        rcvFavourites?.adapter = favoriteListAdapter
        rcvFavourites?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount() = totalPages
            // Ten rows per page is the page size reported to the scroll listener.
            override fun getPerPageCount() = 10
            override fun isLastPage() = this@FavouriteFragment.isLastPage
            override fun isLoading() = this@FavouriteFragment.isLoading
            override fun loadMoreItems() {
                // isLoading is set before the request, and the listener reads it through
                // isLoading(), so the same page is not requested twice while this one runs;
                // showFavouritesInView clears it.
                this@FavouriteFragment.isLoading = true
                currentPage += 1
                presenter.getFavourites(currentPage, eventLogs, requireActivity(), rllFavourites)
            }
            // This screen has no floating button, so the fab hooks do nothing and the button is
            // always reported as seen.
            override fun hideFabIcon() {}
            override fun showFabIcon() {}
            override fun isFabSeen() = true
        })
        // Pull-to-refresh restarts paging from page 1.
        srlFavourites?.setOnRefreshListener { getFavoritesFromApi() }
        getFavoritesFromApi()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so one cart change triggers one reload.
        if (toRefreshFav) {
            toRefreshFav = false
            getFavoritesFromApi()
        }
    }

    override fun createPresenter(): FavouritePresenter {
        return FavouritePresenter(context)
    }

    /**
     * Marks the list for a reload when the tab shows again, after the cart changed elsewhere.
     */
    fun setToRefreshFavAfterCartChange(toRefresh: Boolean) {
        toRefreshFav = toRefresh
    }

    fun getFavoritesFromApi() {
        // Returns when the fragment has no view, because the request needs the layout's
        // rllFavourites view and requireActivity.
        if (view == null) return
        // Resetting the paging state first makes showFavouritesInView treat the reply as a fresh
        // first page.
        currentPage = 1
        isLastPage = false
        isLoading = false
        presenter?.getFavourites(1, eventLogs, requireActivity(), rllFavourites)
    }

    override fun removeFavFromList(position: Int) {
        // An out-of-range position leaves the list unchanged, but the empty-text check below still
        // runs.
        if (position in favList.indices) {
            favList.removeAt(position)
            favoriteListAdapter.notifyDataSetChanged()
        }
        if (favList.isEmpty()) txvNoFavourites?.viewVisible()
    }

    override fun showFavouritesInView(
        favourites: List<AddToFavoriteResponse>?, page: Int, totalPages: Int?, cartResponse: CartResponse?, configResponse: ConfigResponse
    ) {
        srlFavourites?.isRefreshing = false
        // A null currency keeps the adapter's previous currency.
        favoriteListAdapter.currency = configResponse.currency ?: favoriteListAdapter.currency
        cartResponse?.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        // Page 1 replaces the rows; a later page first removes the loading footer that was added
        // after the previous page.
        if (page == 1) favoriteListAdapter.clearAll() else favoriteListAdapter.removeLoadingFooter()
        isLoading = false
        favoriteListAdapter.addAll(favourites)
        this.totalPages = totalPages ?: 0
        // Example with totalPages 3: after pages 1 and 2 a footer is added, and on page 3
        // currentPage equals 3, so no footer is added and isLastPage becomes true. The offline
        // reply passes 1 and 1, which ends paging at once.
        if (currentPage < this.totalPages) favoriteListAdapter.addLoadingFooter() else isLastPage = true
        if (favList.isEmpty()) txvNoFavourites?.viewVisible() else txvNoFavourites?.viewGone()
    }

    override fun enableFavBtn(position: Int) {
        favoriteListAdapter.notifyItemChanged(position)
    }

    override fun onItemClick(position: Int) {
        val favourite = favList.getOrNull(position) ?: return
        // The favourite's id is copied onto its product, and the product is marked as a favourite,
        // before the main screen shows its details for this row's position.
        favourite.product?.let {
            it.isFavorite = true
            it.favoriteId = favourite.id
            (activity as? MainActivity)?.showProductDetails(it, position)
        }
    }

    override fun addOrRemoveFav(position: Int) {
        val favId = favList.getOrNull(position)?.id ?: return
        // In this list every favourite toggle is a removal. The row is dropped only after the
        // server confirms the delete; on failure the presenter calls enableFavBtn, which redraws
        // the row.
        presenter.removeFav(favId, position, eventLogs, requireActivity(), rllFavourites)
    }

    override fun onAddToCartClick(position: Int) {
        val product: Products = favList.getOrNull(position)?.product ?: return
        // Only the first unit price is used. With no unit price, price id 0, not always available
        // and stock 0 are sent, with a fixed quantity of "1".
        val unitPrice = product.unitPrice?.firstOrNull()
        presenter.addProductToCart(
            product.id ?: 0, unitPrice?.id ?: 0, "1", "from app", getWarehouseId(), unitPrice?.alwaysAvailable ?: false,
            unitPrice?.stock ?: 0, position, eventLogs, requireActivity(), rllFavourites
        )
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        // A non-null stock is treated as a stock error: a toast names the stock and the row goes
        // back to previousQuantity, with no request sent.
        if (stock != null) {
            showToast(getString(R.string.stock_error_msg, stock.toString()))
            setPrevQnty(position, previousQuantity)
        } else {
            // The last cart line whose product matches this row is updated; if none matches, cart
            // line id 0 is sent.
            val productId = favList.getOrNull(position)?.product?.id
            presenter.updateCart(
                getWarehouseId(), cartProductList.lastOrNull { it.product?.id == productId }?.id ?: 0, quantity.toString(),
                "edit from app", position, previousQuantity, eventLogs, requireActivity(), rllFavourites
            )
        }
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        // As in onCartUpdate, the last matching cart line is chosen, and 0 is used when the
        // product is not in cartProductList.
        presenter.deleteCartProduct(
            cartProductList.lastOrNull { it.product?.id == productId }?.id ?: 0, getWarehouseId(), position,
            eventLogs, requireActivity(), rllFavourites
        )
    }

    // This screen gets its rows through showFavouritesInView, so this product-list callback does
    // nothing.
    override fun populateProductsInView(
        response: List<Products>?, page: Int, totalPages: Int?, perPage: Int?, cartResp: CartResponse, configResponse: ConfigResponse
    ) {
    }

    override fun hideSwipeRefresh() {
        srlFavourites?.isRefreshing = false
    }

    override fun disableAddBtn(position: Int) {
        favoriteListAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        favoriteListAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        favoriteListAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        favoriteListAdapter.enableDeleteBtn(position, true)
    }

    // An added or updated product shows its new quantity; a null quantity shows blank.
    override fun updateBtns(addToCartResponse: CartProduct?, position: Int, cartResponse: CartResponse) =
        showCartChange(cartResponse, position, addToCartResponse?.quantity?.toString() ?: "")

    // Same as updateBtns but with an empty quantity, for a row whose product has left the cart.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) = showCartChange(cartResponse, position, "")

    /**
     * A row's cart change: the cart's lines kept for the row's later changes, the row's quantity
     * shown and the main screen's cart badge moved.
     */
    private fun showCartChange(cartResponse: CartResponse?, position: Int, quantity: String) {
        // A null cart keeps the previous cart lines, but the badge below then shows 0.
        cartResponse?.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        favList.getOrNull(position)?.product?.cartQuantity = quantity
        (activity as? MainActivity)?.updateCartCountBadge(cartResponse?.cartProducts?.size ?: 0, "FavouriteFragment")
        favoriteListAdapter.notifyItemChanged(position)
    }

    override fun setPrevQnty(position: Int, previousQuantity: Int) {
        favoriteListAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun showSkeletonLoading() {
        // During pull-to-refresh the swipe spinner already shows, so the progress bar stays
        // hidden.
        if (srlFavourites?.isRefreshing != true) prbFavourites?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        prbFavourites?.viewGone()
        srlFavourites?.isRefreshing = false
    }

    // Whatever the message, pressing OK in the dialog reloads the application.
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(context, errorMsg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    // Read from preferences on every call, so a warehouse change applies to the next cart request.
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }
}
