/*
 * Loads an app category a page at a time through loadAppCategory, pairing each page with the cart
 * so rows carry cart quantities, and runs cart add, update and delete from the rows. Add and
 * delete build their RxJava chains here. Update hands an UpdateCartAction to ifViewAttached, and
 * its step classes reach back for productsInteractor and context, which is why those members are
 * not private. Subscriptions join a CompositeDisposable that attachView makes anew. Failures of
 * loading, add and delete go through handleError.
 */
package com.beldalin.order.feature.seeall

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.home.HomeInteractor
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
 * The products of one app category of the landing page, ten a page, and the cart changes made
 * from its rows; an update runs as UpdateCartAction.
 */
class SeeAllPresenter(val activity: Activity) : BasePresenter<SeeAllView>() {

    var mainInteractor: MainInteractor? = MainInteractor()
    /**
     * The activity given at construction. Methods with an activity parameter shadow the property,
     * and context is what reaches getToken and the cart calls.
     */
    var context: Context? = activity
    internal val productsInteractor = ProductsInteractor()
    private val homeInteractor = HomeInteractor()

    override fun attachView(view: SeeAllView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    fun getAppCategoryFromApi(page: Int, catId: Int, layoutId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        loadAppCategory(page, catId, layoutId, eventLogs, activity, txvView)
    }

    /**
     * Takes layoutId before catId, the reverse of getAppCategoryFromApi, so callers must keep this
     * order; both end in loadAppCategory.
     */
    fun getMoreProducts(page: Int, layoutId: Int, catId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        loadAppCategory(page, catId, layoutId, eventLogs, activity, txvView)
    }

    private fun loadAppCategory(page: Int, catId: Int, layoutId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                view.hideSkeletonLoading()
                view.showToast(context?.getString(R.string.error_no_network) ?: "")
                return@ifViewAttached
            }
            // Only page 1 shows the skeleton; later pages load without a loader.
            if (page == 1) view.showSkeletonLoading()
            var configResponse = ConfigResponse()
            var bearerToken = ""
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "App Category")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    // The category request gets no token. The token is used for the cart, whose
                    // warehouse id comes from preferences.
                    homeInteractor.getAppCategory(layoutId, page, catId)
                }
                .flatMap { appCat -> productsInteractor.getCartAndSave(bearerToken, PreferenceUtils.getWarehouseIdFromPref(context), context, view.appDatabase).map { Pair(appCat, it) } }
                .getSubscription()?.subscribe({ (appCat, cart) ->
                    view.hideSkeletonLoading()
                    // A null result from setCartQuantities becomes an empty list.
                    val products = productsInteractor.setCartQuantities(appCat.data, cart) ?: listOf()
                    // Only page 1 passes the cart to the view.
                    if (page == 1) view.showAppCatProductsInView(appCat, products, page, cart, configResponse)
                    else view.showMoreAppCatProductsInView(appCat, products, page, configResponse)
                }, {
                    view.hideSkeletonLoading()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableBtn(position)
            // The button at position stays disabled until the add finishes, whether it succeeds or
            // fails.
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Add To Cart")
                ?.flatMap { productsInteractor.addProductToCart(bearer(it), warehouseId, productId, priceId, quantity, note, context, view.appDatabase) }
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
        position: Int, prevQty: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        // The action carries the values the update steps read, such as quantity, note, warehouse
        // and cart line id, plus prevQty and position.
        ifViewAttached(UpdateCartAction(this, eventLogs, activity, txvView, quantity, note, warehouseId, cartProductId, prevQty, position))
    }

    fun deleteCartProduct(cartProductId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view.disableDeleteBtn(position)
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Delete Cart Product")
                ?.flatMap { productsInteractor.deleteCartProduct(bearer(it), warehouseId, cartProductId, context, view.appDatabase) }
                .getSubscription()?.subscribe({
                    view.enableDeleteBtn(position)
                    view.hideUpdateViewAndShowAddView(it, position)
                }, {
                    view.enableDeleteBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun getCartFromApiOrDb(warehouseId: Int) {
        ifViewAttached { view ->
            val cart = if (GlobalUtils.isNetworkAvailable(context)) {
                // With no caller-supplied logger or view, the shared EventLogs instance and the
                // window's decor view are passed to getToken.
                mainInteractor?.getToken(view.appDatabase, context, EventLogs.getInstance(), activity, activity.window.decorView, "View Cart")
                    ?.flatMap { productsInteractor.getCartAndSave(bearer(it), warehouseId, context, view.appDatabase) }
            } else productsInteractor.getCartFromDb(view.appDatabase)
            // The badge counts cart lines; on failure, the count saved in preferences is shown.
            cart.getSubscription()?.subscribe({ view.showCartItemCount(it.cartProducts?.size ?: 0) },
                { view.showCartItemCount(PreferenceUtils.getCartItemCount(context)) })
                ?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Passes the error, context and showErrorMsgAndReloadApp to handleCartError.
     */
    private fun handleError(error: Throwable, view: SeeAllView) = handleCartError(error, view, context, view::showErrorMsgAndReloadApp)
}
