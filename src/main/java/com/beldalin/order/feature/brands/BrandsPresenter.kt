/*
 * Runs the requests behind BrandsActivity as RxJava chains. Each chain reads the saved warehouse
 * id, gets a token from MainInteractor, calls BrandsInteractor or ProductsInteractor, and reports
 * through BrandsView. Every method works inside ifViewAttached, so calls made with no view
 * attached do nothing, and each subscription is added to compositeDisposable. Errors from the
 * product and cart-change chains go to handleError; only the badge chain handles its own failure.
 */
package com.beldalin.order.feature.brands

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
 * The products of a brand or a tag, and the cart changes made from their rows.
 */
class BrandsPresenter(val activity: Activity) : BasePresenter<BrandsView>() {

    private val mainInteractor = MainInteractor()
    private val productsInteractor = ProductsInteractor()
    private val brandsInteractor = BrandsInteractor()

    /**
     * Each attach gets a new container, and every subscription below is added to the one current
     * at call time.
     */
    override fun attachView(view: BrandsView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    fun getAllProducts(page: Int, brandId: Int, typeBrandOrTag: String, eventLogs: EventLogs, txvView: View) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(activity)) {
                view.hideSkeletonLoading()
                view.showToast(activity.getString(R.string.error_no_network))
                return@ifViewAttached
            }
            // Only page 1 shows the skeleton; later pages rely on the adapter's loading footer.
            if (page == 1) view.showSkeletonLoading()
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(activity)
            // Filled by earlier steps and read by later ones, since each flatMap passes on only
            // its own result.
            var configResponse = ConfigResponse()
            var bearerToken = ""
            // Order: stored config, then a token, then the product page, then the cart, which is
            // fetched and saved. The page and the cart reach the view together as a pair.
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, activity, eventLogs, activity, txvView, "Brand Products")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    brandsInteractor.getAllProducts(bearerToken, warehouseId, page, brandId, typeBrandOrTag)
                }
                .flatMap { products -> productsInteractor.getCartAndSave(bearerToken, warehouseId, activity, view.appDatabase).map { Pair(products, it) } }
                .getSubscription()?.subscribe({ (products, cart) ->
                    view.hideSkeletonLoading()
                    // The products come from setCartQuantities, given the page data and the cart;
                    // a null result shows as an empty page.
                    view.showBrandProductsInView(products, productsInteractor.setCartQuantities(products.data, cart) ?: listOf(), page, cart, configResponse)
                }, {
                    view.hideSkeletonLoading()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(productId: Int, priceId: Int, quantity: String, note: String, position: Int, eventLogs: EventLogs, txvView: View) {
        ifViewAttached { view ->
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(activity)
            // The pair of the new cart line and the whole cart lets the view update the row and
            // its cart mirror in one step.
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, activity, txvView, "Add To Cart")
                .flatMap { productsInteractor.addProductToCart(bearer(it), warehouseId, productId, priceId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) -> view.showUpdateBtns(cartProduct, productId, position, cart) },
                    { handleError(it, view) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    fun updateCart(cartProductId: Int, quantity: String, note: String, position: Int, previousQuantity: Int, eventLogs: EventLogs, txvView: View) {
        ifViewAttached { view ->
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(activity)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, activity, txvView, "Update Cart")
                .flatMap { productsInteractor.updateCart(bearer(it), warehouseId, cartProductId, quantity, note, activity, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) ->
                    view.updateCartProductQuantityForMultiSku(cartProduct)
                    // The product id is taken from the returned line, after the multi-SKU
                    // quantities in the mirror have been updated.
                    view.showUpdateBtns(cartProduct, cartProduct.product?.id ?: 0, position, cart)
                }, {
                    // A failed update puts the row back to previousQuantity before the error is
                    // handled.
                    view.setPrevQntyOnUpdateError(previousQuantity, position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun deleteCartProduct(cartProductId: Int, position: Int, eventLogs: EventLogs, txvView: View) {
        ifViewAttached { view ->
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(activity)
            // Turned off before the token request and back on in both outcomes, so the button is
            // off only while the request runs.
            view.disableDeleteBtn(position)
            mainInteractor.getToken(view.appDatabase, activity, eventLogs, activity, txvView, "Delete Cart Product")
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

    fun getCartFromApiOrDb(eventLogs: EventLogs, txvView: View) {
        ifViewAttached { view ->
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(activity)
            // Online, the cart is fetched and saved; offline, the stored copy is read. If either
            // fails, the badge shows the count kept in preferences.
            val cart = if (GlobalUtils.isNetworkAvailable(activity)) {
                mainInteractor.getToken(view.appDatabase, activity, eventLogs, activity, txvView, "View Cart")
                    .flatMap { productsInteractor.getCartAndSave(bearer(it), warehouseId, activity, view.appDatabase) }
            } else productsInteractor.getCartFromDb(view.appDatabase)
            cart.getSubscription()?.subscribe({ view.showCartItemCount(it.cartProducts?.size ?: 0) },
                { view.showCartItemCount(PreferenceUtils.getCartItemCount(activity)) })
                ?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Passes the view's reload dialog to the base handleCartError for it to use as its action.
     */
    private fun handleError(error: Throwable, view: BrandsView) = handleCartError(error, view, activity, view::showErrorMsgAndReloadApp)
}
