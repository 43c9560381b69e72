/*
 * Loads favourites for FavouriteFragment and removes them, reusing ProductsPresenter's
 * interactors, cart handling and error handling. Offline, the config and the saved favourites are
 * read from the database and shown as a single page. Online, the config, token, requested page and
 * cart are chained in that order, with page 1 written to the database along the way. The cart
 * quantities are set on the products before the view receives both the favourites and the cart.
 */
package com.beldalin.order.feature.favourite

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.feature.products.ProductsPresenter
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single

/**
 * The logged-in user's favourites: from the server when online (the first page kept in Room),
 * else the saved ones. The cart changes of the rows are the product rows' ones.
 */
class FavouritePresenter(context: Context?) : ProductsPresenter(context) {

    private val favouriteInteractor = FavouriteInteractor()

    fun getFavourites(page: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view as FavouriteView
            // Filled inside the chain and read in the callbacks; it stays at its default if the
            // config read fails.
            var configResponse = ConfigResponse()
            if (!GlobalUtils.isNetworkAvailable(context)) {
                // Offline, the requested page is ignored and page 1 of 1 is reported, which ends
                // paging. A failure still calls showFavouritesInView with no favourites, so the
                // fragment still stops its refresh spinner.
                getConfigsFromDb(view.appDatabase).flatMap { configResponse = it; favouriteInteractor.getFavouritesFromDb(view.appDatabase) }
                    .getSubscription()?.subscribe({ view.showFavouritesInView(it.data, 1, 1, null, configResponse) },
                        { view.showFavouritesInView(null, 1, 1, null, configResponse) })
                    ?.let { compositeDisposable?.add(it) }
                return@ifViewAttached
            }
            // Kept outside the chain so the cart step uses the same token as the favourites
            // request.
            var bearerToken = ""
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            // Only the first page shows the loading indicator; later pages rely on the list's
            // footer.
            if (page == 1) view.showSkeletonLoading()
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Favourite")
                }
                .flatMap {
                    bearerToken = bearer(it)
                    // The reply is then stored only for page 1, so the database holds the first
                    // page, which is what the offline branch shows.
                    favouriteInteractor.getFavourites(bearerToken, warehouseId, page)
                }
                .flatMap { if (page == 1) favouriteInteractor.saveFavouritesToDb(it, view.appDatabase) else Single.just(it) }
                .flatMap { favourites -> productsInteractor.getCartAndSave(bearerToken, warehouseId, context, view.appDatabase).map { Pair(favourites, it) } }
                .getSubscription()?.subscribe({ (favourites, cart) ->
                    view.hideSkeletonLoading()
                    // Favourites that have no product are left out of the list passed to
                    // setCartQuantities.
                    productsInteractor.setCartQuantities(favourites.data?.mapNotNull { it.product }, cart)
                    view.showFavouritesInView(favourites.data, page, favourites.meta?.pagination?.totalPages, cart, configResponse)
                }, {
                    view.hideSkeletonLoading()
                    view.hideSwipeRefresh()
                    // Both loaders are hidden before the inherited handleError deals with the
                    // failure.
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun removeFav(favId: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view as FavouriteView
            // The row stays until the server confirms the delete; on failure only that row is
            // redrawn through enableFavBtn, and then the error is handled.
            mainInteractor.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Remove Favourite")
                .flatMap { favouriteInteractor.deleteFav(bearer(it), favId) }
                .getSubscription()?.subscribe({ view.removeFavFromList(position) }, {
                    view.enableFavBtn(position)
                    handleError(it, view)
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
