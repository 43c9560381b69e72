/*
 * Runs the product list and cart-row actions of ProductsView. Every action gets a token from
 * MainInteractor, passes it through bearer and then calls ProductsInteractor. Cart changes come
 * back with the refreshed cart, which the view uses to redraw the row at the given position. Row
 * buttons are disabled per position before each request and enabled again in both callbacks. The
 * class is open, with protected interactors and handleError, for subclasses.
 */
package com.beldalin.order.feature.products

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The products of one subcategory tab and the cart changes made from its rows.
 */
open class ProductsPresenter(val context: Context?) : BasePresenter<ProductsView>() {

    protected val mainInteractor = MainInteractor()
    protected val productsInteractor = ProductsInteractor()

    override fun attachView(view: ProductsView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    fun getProductsByCatgegoryId(
        token: String, warehouseId: Int, categoryId: Int, page: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                view.hideSwipeRefresh()
                view.showToast(context?.getString(R.string.error_no_network) ?: "")
                return@ifViewAttached
            }
            // The skeleton appears only for the first page; later pages load without it.
            if (page == 1) view.showSkeletonLoading()
            var configResponse = ConfigResponse()
            // Kept outside the chain so the cart request after the product page uses the same
            // token.
            var bearerToken = token
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Products")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    // Asks for PER_PAGE products of the category. The cart is then fetched and
                    // saved, so each product can be matched to its cart line.
                    productsInteractor.getProductsByCategoryId(bearerToken, warehouseId, categoryId, page, PER_PAGE)
                }
                .flatMap { products -> productsInteractor.getCartAndSave(bearerToken, warehouseId, context, view.appDatabase).map { Pair(products, it) } }
                .getSubscription()?.subscribe({ (products, cart) ->
                    view.hideSkeletonLoading()
                    // totalPages and perPage are null when the response has no pagination meta.
                    view.populateProductsInView(
                        productsInteractor.setCartQuantities(products.data, cart), page,
                        products.meta?.pagination?.totalPages, products.meta?.pagination?.perPage, cart, configResponse
                    )
                }, {
                    view.hideSkeletonLoading()
                    // On failure the swipe refresh is stopped here too; the success path does not
                    // call hideSwipeRefresh.
                    view.hideSwipeRefresh()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn(position)
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Add To Cart")
                .flatMap { productsInteractor.addProductToCart(bearer(it), warehouseId, productId, priceId, quantity, note, context, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableAddBtn(position)
                    // updateBtns receives the new line and the refreshed cart for the row at
                    // position.
                    view.updateBtns(cartProduct, position, cart)
                }, {
                    view.enableAddBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun updateCart(
        warehouseId: Int, cartProductId: Int, quantity: String, note: String, position: Int, previousQuantity: Int,
        eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn(position)
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Update Cart")
                .flatMap { productsInteractor.updateCart(bearer(it), warehouseId, cartProductId, quantity, note, context, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.enableAddBtn(position)
                    view.updateBtns(cartProduct, position, cart)
                }, {
                    view.enableAddBtn(position)
                    // On failure the row returns to the quantity it showed before the change.
                    view.setPrevQnty(position, previousQuantity)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun deleteCartProduct(cartProductId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view.disableDeleteBtn(position)
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Delete Cart Product")
                .flatMap { productsInteractor.deleteCartProduct(bearer(it), warehouseId, cartProductId, context, view.appDatabase) }
                .getSubscription()?.subscribe({
                    view.enableDeleteBtn(position)
                    // Success passes the refreshed cart, and the row goes back to its add view.
                    view.hideUpdateViewAndShowAddView(it, position)
                }, {
                    view.enableDeleteBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Delegates to handleCartError with showErrorMsgAndReloadApp as the reload callback; unlike
     * the detail presenter, no trailing lambda is passed.
     */
    protected fun handleError(error: Throwable, view: ProductsView) = handleCartError(error, view, context, view::showErrorMsgAndReloadApp)

    private companion object {
        // The page size asked of the server; the view receives the response's own perPage.
        const val PER_PAGE = 10
    }
}
