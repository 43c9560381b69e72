/*
 * Each action runs only with an attached view and chains RxJava Singles: a token from
 * MainInteractor, then SearchInteractor or ProductsInteractor, with the result or error going back
 * to SearchProductView. A search also reads the config from the database first and fetches the
 * cart after the products, so each result page carries current cart quantities. Cart writes
 * disable the row's button for the request and enable it again on either outcome. Subscriptions
 * join a CompositeDisposable that attachView creates anew. Most errors go through handleError,
 * while a failed cart count falls back to preferences.
 */
package com.beldalin.order.feature.search

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Products found by text, a page at a time, and the cart changes made from their rows.
 */
class SearchPresenter(val activity: Activity) : BasePresenter<SearchProductView>() {

    /**
     * Created with the presenter and reused across attaches, unlike the CompositeDisposable.
     */
    private val mainInteractor = MainInteractor()
    private val productsInteractor = ProductsInteractor()
    private val searchInteractor = SearchInteractor()

    override fun attachView(view: SearchProductView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Page 1 replaces the results, a later page is appended. The skeleton is shown when asked,
     * the thin progress bar otherwise.
     */
    fun searchResults(
        warehouseId: Int, query: String, eventLogs: EventLogs, context: Activity, txvView: View, showSkeleton: Boolean,
        page: Int, perPage: Int
    ) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(activity)) {
                view.hideSwipeRefresh()
                view.showToast(activity.getString(R.string.error_no_network))
                return@ifViewAttached
            }
            if (showSkeleton) view.showSkeletonLoading() else view.showLinearProgressLoading()
            // Filled in by the earlier steps, so the final callback has the config and the cart
            // step reuses the token got before the search; the search page is then paired with
            // that cart.
            var configResponse = ConfigResponse()
            var bearerToken = ""
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvView, "Search")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    searchInteractor.getSearchProducts(bearerToken, warehouseId, query, page, perPage)
                }
                .flatMap { products -> productsInteractor.getCartAndSave(bearerToken, warehouseId, activity, view.appDatabase).map { Pair(products, it) } }
                .getSubscription()?.subscribe({ (products, cart) ->
                    view.hideSkeletonLoading()
                    // Both loaders are hidden, whichever one was shown.
                    view.hideLinearProgressLoading()
                    view.hideSwipeRefresh()
                    // setCartQuantities gets the page's products and the cart; its result is what
                    // the view receives.
                    val withQuantity = productsInteractor.setCartQuantities(products.data, cart)
                    val pagination = products.meta?.pagination
                    // totalPages and perPage are null when the response has no pagination.
                    if (page == 1) view.populateSearchProductsInView(withQuantity, cart, configResponse, pagination?.totalPages, pagination?.perPage)
                    else view.populateMoreSearchProductsInView(withQuantity, cart, configResponse, pagination?.totalPages, pagination?.perPage)
                }, {
                    view.hideSkeletonLoading()
                    view.hideLinearProgressLoading()
                    view.hideSwipeRefresh()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Online, the cart is fetched and saved; offline, it is read from the database. The badge
     * counts cart lines, not units: three lines with quantities 2, 1 and 5 show 3. On failure, the
     * count stored in preferences is shown.
     */
    fun getCartFromApiOrDb(warehouseId: Int, eventLogs: EventLogs, context: Activity, txvView: View) {
        ifViewAttached { view ->
            val cart = if (GlobalUtils.isNetworkAvailable(activity)) {
                mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvView, "View Cart")
                    .flatMap { productsInteractor.getCartAndSave(bearer(it), warehouseId, activity, view.appDatabase) }
            } else productsInteractor.getCartFromDb(view.appDatabase)
            cart.getSubscription()?.subscribe({ view.showCartItemCount(it.cartProducts?.size ?: 0) },
                { view.showCartItemCount(PreferenceUtils.getCartItemCount(activity)) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, context: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvView, "Add To Cart")
                .flatMap { productsInteractor.addProductToCart(bearer(it), warehouseId, productId, priceId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableAddBtn(position)
                    // The view gets the returned line, the product id and the cart returned with
                    // it.
                    view.showUpdateBtns(cartProduct, productId, position, cart)
                }, {
                    view.enableAddBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Hands the row's product back to the view, which adds the values the update needs.
     */
    fun getProductFromProductId(productId: Int, productList: MutableList<Products>, quantity: String, previousQuantity: Int, position: Int) {
        ifViewAttached { view ->
            productList.firstOrNull { it.id == productId }?.let { view.updateCartWithReqdValues(it, quantity, previousQuantity, position) }
        }
    }

    /**
     * On failure the row gets previousQuantity back: a row at 2 changed to 3 that fails shows 2
     * again.
     */
    fun updateCart(
        warehouseId: Int, cartProductId: Int, quantity: String, note: String, isAlwaysAvailable: Boolean, stock: Int,
        previousQuantity: Int, position: Int, eventLogs: EventLogs, context: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvView, "Update Cart")
                .flatMap { productsInteractor.updateCart(bearer(it), warehouseId, cartProductId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableAddBtn(position)
                    // The product id comes from the returned line, or 0 when it has no product.
                    view.showUpdateBtns(cartProduct, cartProduct.product?.id ?: 0, position, cart)
                }, {
                    view.enableAddBtn(position)
                    view.setPrevQntyOnUpdateError(previousQuantity, position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * On success, the returned cart and the position go to hideUpdateViewAndShowAddView.
     */
    fun deleteCartProduct(cartProductId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs, context: Activity, txvView: View) {
        ifViewAttached { view ->
            view.disableDeleteBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvView, "Delete Cart Product")
                .flatMap { productsInteractor.deleteCartProduct(bearer(it), warehouseId, cartProductId, activity, view.appDatabase) }
                .getSubscription()?.subscribe({
                    view.enableDeleteBtn(position)
                    view.hideUpdateViewAndShowAddView(it, position)
                }, {
                    view.enableDeleteBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Hands the error to handleCartError with the activity and showErrorMsgAndReloadApp as the
     * reload callback it may call.
     */
    private fun handleError(error: Throwable, view: SearchProductView) = handleCartError(error, view, activity, view::showErrorMsgAndReloadApp)
}
