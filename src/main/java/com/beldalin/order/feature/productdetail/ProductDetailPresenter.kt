/*
 * Drives the product detail sheet through ProductDetailView. Each action gets a token from
 * MainInteractor, chains the product, favourite or cart calls after it, then either updates the
 * view or sends the error through handleError. Subscriptions go into the CompositeDisposable made
 * in attachView. The add button is disabled before a cart request and enabled again in both
 * callbacks, and the favourite buttons are enabled again on both outcomes, so a failed request
 * does not leave them locked.
 */
package com.beldalin.order.feature.productdetail

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.favourite.FavouriteInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * One product in the detail sheet: the product with the user's favourite mark and the cart, its
 * related products, the favourite toggle and adding or updating its cart line.
 */
class ProductDetailPresenter(val context: Context?) : BasePresenter<ProductDetailView>() {

    private val mainInteractor = MainInteractor()
    private val productsInteractor = ProductsInteractor()
    private val favouriteInteractor = FavouriteInteractor()

    override fun attachView(view: ProductDetailView) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Passes no product, so showProduct fetches it by productId in the given warehouse.
     */
    fun getProductById(token: String, warehouseId: Int, productId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        showProduct(null, productId, warehouseId, eventLogs, activity, txvView)
    }

    fun addFavAndCartQntyToProductDetail(product: Products?, eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Uses the warehouse from the preferences. A given product is shown without a fetch, after
        // it is marked with favourites and the cart.
        showProduct(product, product?.id ?: 0, PreferenceUtils.getWarehouseIdFromPref(context), eventLogs, activity, txvView)
    }

    /**
     * A product not given is fetched by its id. A logged-in user's favourites mark it, and the
     * cart tells the quantities of its sizes.
     */
    private fun showProduct(product: Products?, productId: Int, warehouseId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                view.showToast(context?.getString(R.string.error_no_network) ?: "")
                view.collapseProductDetail()
                return@ifViewAttached
            }
            view.showSkeletonLoading()
            // These hold values across flatMap steps, each of which passes only one value on; the
            // success callback reads them.
            var configResponse = ConfigResponse()
            var bearerToken = ""
            var shownProduct = Products()
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Product Detail")
                }
                .flatMap {
                    // An empty token stays empty and marks a guest, which later skips the
                    // favourites request.
                    bearerToken = if (it != "") "Bearer $it" else ""
                    // A response with null data becomes an empty Products rather than an error.
                    if (product != null) Single.just(product) else productsInteractor.getProductById(bearerToken, warehouseId, productId).map { response -> response.data ?: Products() }
                }
                .flatMap {
                    shownProduct = it
                    // A guest gets an empty favourites list, so the product ends up not favourite
                    // with a null favoriteId.
                    if (bearerToken == "") Single.just(listOf()) else favouriteInteractor.getFavProducts(bearerToken, warehouseId)
                }
                .flatMap { favourites ->
                    val favourite = favourites.lastOrNull { it.productId == shownProduct.id }
                    // If several favourites name the product, the last one's id is kept; if none
                    // does, the mark and id are cleared.
                    shownProduct.isFavorite = favourite != null
                    shownProduct.favoriteId = favourite?.id
                    // getCartAndSave fetches the cart, saves it to Room and updates the cart count
                    // and number in the preferences before the view receives it.
                    productsInteractor.getCartAndSave(bearerToken, warehouseId, context, view.appDatabase)
                }
                .getSubscription()?.subscribe({ cart ->
                    view.hideSkeletonLoading()
                    // Shows the product that the earlier steps marked, not a value passed down the
                    // chain.
                    view.showProductDetailsInView(shownProduct, cart, configResponse)
                }, {
                    view.hideSkeletonLoading()
                    handleError(it, view)
                    // A failure in any step, the token included, collapses the sheet after
                    // handleError.
                    view.collapseProductDetail()
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun getRelatedProducts(productId: Int, warehouseId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view.showRelatedProductsSkeletonLoading()
            // Related products are requested without a token, starting at page 1.
            productsInteractor.getRelatedProducts(productId, warehouseId, 1)
                .getSubscription()?.subscribe({
                    view.hideRelatedProductSkeletonLoading()
                    view.showRelatedProductsInView(it)
                }, {
                    view.hideRelatedProductSkeletonLoading()
                    // Failure reaches the view as null instead of an error dialog.
                    view.showRelatedProductsInView(null)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun loadMoreRelatedProducts(productId: Int, warehouseId: Int, page: Int) {
        // Loads later pages of related products. No loading state is shown, and failure is passed
        // on as null.
        ifViewAttached { view ->
            productsInteractor.getRelatedProducts(productId, warehouseId, page)
                .getSubscription()?.subscribe({ view.showMoreRelatedProducts(it) }, { view.showMoreRelatedProducts(null) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    fun addToFav(warehouseId: Int, productId: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        // On success the new favourite's id, null when the response has no data, is tied to
        // productId and the icon turns to the favourite colour.
        ifViewAttached { view ->
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Add Favourite")
                .flatMap { favouriteInteractor.addToFav("Bearer $it", warehouseId, productId) }
                .getSubscription()?.subscribe({
                    view.updateFavIdForThrProduct(it.data?.id, productId)
                    view.changeFavIconColorToFavColor()
                    view.enableFavBtns()
                }, {
                    view.enableFavBtns()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun deleteFav(favId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Deletes by favourite id, not product id; success clears the favourite flag and greys the
        // icon.
        ifViewAttached { view ->
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Remove Favourite")
                .flatMap { favouriteInteractor.deleteFav("Bearer $it", favId) }
                .getSubscription()?.subscribe({
                    view.changeIsFavToFalse()
                    view.changeFavIconColorGrey()
                    view.enableFavBtns()
                }, {
                    view.enableFavBtns()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun updateCart(
        warehouseId: Int, cartProductId: Int, quantity: String, note: String, isAlwaysAvailable: Boolean, stock: Int,
        position: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn()
            // An empty token is sent as empty, for a guest cart. Success goes through showCartLine
            // with the freshly saved cart.
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Update Cart")
                .flatMap { productsInteractor.updateCart(if (it != "") "Bearer $it" else "", warehouseId, cartProductId, quantity, note, context, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) -> showCartLine(view, cartProduct, position, cart) }, {
                    view.enableAddBtn()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            view.disableAddBtn()
            // Follows the same flow as updateCart, but creates a cart line from a product and
            // price id. The pair carries the new line and the refreshed cart.
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Add To Cart")
                .flatMap { productsInteractor.addProductToCart(if (it != "") "Bearer $it" else "", warehouseId, productId, priceId, quantity, note, context, view.appDatabase) }
                .getSubscription()?.subscribe({ (cartProduct, cart) -> showCartLine(view, cartProduct, position, cart) }, {
                    view.enableAddBtn()
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * The shared success path for add and update. It enables the add button, shows the quantity
     * controls for the line's product (id 0 when the line has no product), then passes the line to
     * updateCartProductQuantityForMultiSku.
     */
    private fun showCartLine(view: ProductDetailView, cartProduct: CartProduct, position: Int, cart: CartResponse) {
        view.enableAddBtn()
        view.showUpdateBtns(cartProduct, cartProduct.product?.id ?: 0, position, cart)
        view.updateCartProductQuantityForMultiSku(cartProduct)
    }

    /**
     * An expired session clears the app's data and closes the sheet; a closed city or another
     * warehouse reloads the app.
     */
    private fun handleError(error: Throwable, view: ProductDetailView) =
        handleCartError(error, view, context, view::showErrorMsgAndReloadApp) { view.closeBottomSheet("Session Expired! Please login to continue.") }
}
