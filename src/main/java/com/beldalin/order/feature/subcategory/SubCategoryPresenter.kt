/*
 * Drives a category screen through SubCategoryView: category details, a paged product list merged
 * with the current cart, add, update and delete of cart lines, and the cart badge count. Each
 * online chain starts from MainInteractor.getToken and continues into ProductsInteractor. Its
 * disposable joins compositeDisposable, which attachView replaces each time a view attaches.
 * Row-level calls disable a button at the row's position before the request and re-enable it on
 * both outcomes. Errors outside category loading go to handleCartError through handleError.
 */
package com.beldalin.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * A category's details and its products, with the cart changes made from its rows. Every call
 * fetches the token first; a guest goes on with an empty token.
 */
class SubCategoryPresenter(val activity: Activity) : BasePresenter<SubCategoryView>() {

    /**
     * Both interactors are created with the presenter and shared by every call, unlike the
     * disposable container, which is renewed on each attach.
     */
    private val mainInteractor = MainInteractor()
    private val productsInteractor = ProductsInteractor()

    override fun attachView(view: SubCategoryView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    fun getCategoriesByIdFromApi(
        token: String, warehouseId: Int, categoryId: Int, eventLogs: EventLogs, context: Activity, txvErrorMsg: View,
        page: Int, perPage: Int
    ) {
        // With no attached view nothing runs, not even the network check.
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(activity)) {
                view.goBackOnError(activity.getString(R.string.error_no_network))
                return@ifViewAttached
            }
            // Only an error whose message equals SESSION_EXPIRED exactly clears data and reloads;
            // any other error sends the user back with the mapped message.
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvErrorMsg, "Category")
                .flatMap { productsInteractor.getCategoryById(bearer(it), warehouseId, categoryId, page, perPage) }
                .getSubscription()?.subscribe({ view.populateCategoryDetailsInView(it.data) },
                    { if (it.localizedMessage == SESSION_EXPIRED) view.clearAllDataAndRelaodApp() else view.goBackOnError(showErrorMsgs(it.localizedMessage ?: "")) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Ten products a page. Each product carries the quantity its cart line holds, or "" when it
     * is not in the cart.
     */
    fun getProductsByCategoryId(
        token: String, warehouseId: Int, categoryId: Int, page: Int, eventLogs: EventLogs, context: Activity, txvErrorMsg: View
    ) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(activity)) {
                view.hideSwipeRefresh()
                view.hideSkeletonLoading()
                view.showErrorDialog(activity.getString(R.string.error_no_network))
                return@ifViewAttached
            }
            // Starts empty and is replaced by the saved config in the first step; the success
            // handler reads it after the whole chain has finished.
            var configResponse = ConfigResponse()
            // Overwritten with the fresh bearer before the products request, so the later cart
            // fetch reuses the same value without a second token call.
            var bearerToken = token
            // The chain runs saved config, then token, then the product page, then the cart
            // fetched and saved; any failing step skips the rest and goes to the error handler.
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvErrorMsg, "Products")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    productsInteractor.getProductsByCategoryId(bearerToken, warehouseId, categoryId, page, PER_PAGE)
                }
                .flatMap { products -> productsInteractor.getCartAndSave(bearerToken, warehouseId, activity, view.appDatabase).map { Pair(products, it) } }
                .getSubscription()?.subscribe({ (products, cart) ->
                    view.hideSkeletonLoading()
                    // setCartQuantities merges cart quantities into the page; the pagination
                    // totals pass through as nullable, so a response without meta gives null.
                    view.populateProductsInView(
                        productsInteractor.setCartQuantities(products.data, cart), page,
                        products.meta?.pagination?.totalPages, products.meta?.pagination?.perPage, cart, configResponse
                    )
                }, {
                    // Both loading indicators are hidden on failure, while the success path hides
                    // only the skeleton.
                    view.hideSkeletonLoading()
                    view.hideSwipeRefresh()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, context: Activity, txvErrorMsg: View
    ) {
        // position picks the row whose button is disabled now and re-enabled when the request
        // ends, on either outcome.
        ifViewAttached { view ->
            view.disableBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvErrorMsg, "Add To Cart")
                .flatMap { productsInteractor.addProductToCart(bearer(it), warehouseId, productId, priceId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableBtn(position)
                    view.showUpdateBtns(cartProduct, productId, position, cart)
                }, {
                    view.enableBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun updateCart(
        warehouseId: Int, cartProductId: Int, quantity: String, note: String, isAlwaysAvailable: Boolean, stock: Int,
        expandPos: Int, position: Int, previousQuantity: Int, eventLogs: EventLogs, context: Activity, txvErrorMsg: View
    ) {
        ifViewAttached { view ->
            view.disableBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvErrorMsg, "Update Cart")
                .flatMap { productsInteractor.updateCart(bearer(it), warehouseId, cartProductId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableBtn(position)
                    // The product id comes from the returned cart line, or 0 when it has no
                    // product.
                    view.showUpdateBtns(cartProduct, cartProduct.product?.id ?: 0, position, cart)
                }, {
                    view.enableBtn(position)
                    // After a failed update the row goes back to previousQuantity before the error
                    // is handled.
                    view.showPreviousQuantity(position, previousQuantity)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun deleteCartProduct(cartProductId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs, context: Activity, txvErrorMsg: View) {
        // Delete uses its own disable and enable pair, separate from the button used by add and
        // update.
        ifViewAttached { view ->
            view.disableDeleteBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, context, txvErrorMsg, "Delete Cart Product")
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
     * The badge counts the cart lines: from the server when online, else from the saved cart.
     */
    fun getCartFromApiOrDb(warehouseId: Int) {
        ifViewAttached { view ->
            val cart = if (GlobalUtils.isNetworkAvailable(activity)) {
                // When online, a fresh token is fetched and then the cart is fetched and saved;
                // EventLogs.getInstance(), the activity and its decor view fill the logging and
                // error-view arguments.
                mainInteractor.getToken(view.appDatabase, activity, EventLogs.getInstance(), activity, activity.window.decorView, "View Cart")
                    .flatMap { productsInteractor.getCartAndSave(bearer(it), warehouseId, activity, view.appDatabase) }
            } else productsInteractor.getCartFromDb(view.appDatabase)
            // The badge counts lines, not units, so three lines of two each show 3; any error
            // falls back to the count kept in preferences.
            cart.getSubscription()?.subscribe({ view.showCartItemCount(it.cartProducts?.size ?: 0) },
                { view.showCartItemCount(PreferenceUtils.getCartItemCount(activity)) })
                ?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Cart errors go to handleCartError with showErrorMsgAndReloadApp as its reload callback.
     */
    private fun handleError(error: Throwable, view: SubCategoryView) = handleCartError(error, view, activity, view::showErrorMsgAndReloadApp)

    private companion object {
        // Used only by the product list; category details take the caller's perPage.
        const val PER_PAGE = 10
        // Compared by exact text with the error's localizedMessage, so any change in wording on
        // either side stops the session reload.
        const val SESSION_EXPIRED = "Session Expired! Please login to continue."
    }
}
