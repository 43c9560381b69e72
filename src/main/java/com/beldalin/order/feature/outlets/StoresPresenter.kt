/*
 * Builds the list of outlets to show, with a header row first and the user's current outlet
 * flagged. When a network connection is present, it fetches one page through the interactor,
 * merges it after the outlets already loaded, saves the merged response to the database and then
 * hands the rows to the view. When there is no connection, it shows the last saved response from
 * the database instead. Both paths use reArrangeStoreListing and hide both loaders the same way.
 * attachView must run first, because until it does the interactors and the disposable container
 * are null and every ?. chain does nothing.
 */
package com.beldalin.order.feature.outlets

import android.content.Context
import com.beldalin.order.R
import com.beldalin.order.feature.serviceCategory.ServiceCategoryInteractor
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.OutletReArranged
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

class StoresPresenter(val context: Context) : BasePresenter<StoresView>() {

    /**
     * Created in attachView. While this is null, the request and database chains below are skipped
     * without any error.
     */
    internal var storesInteractor: StoresInteractor? = null
    internal var serviceCategoryInteractor: ServiceCategoryInteractor? = null


    override fun attachView(view: StoresView) {
        super.attachView(view)
        storesInteractor = StoresInteractor()
        serviceCategoryInteractor = ServiceCategoryInteractor()
        // A new container is made on each attach. Subscriptions from both loaders are added to it.
        compositeDisposable = CompositeDisposable()
    }

    /**
     * totalPages and perPage come from the newest page's meta, even though the rows also hold
     * outlets from earlier pages.
     */
    fun getStoresFromApi(page: Int, loadedOutlets: List<Outlet> = listOf()) {
        ifViewAttached { view ->
            view.showSkeletonLoading()
            if (GlobalUtils.isNetworkAvailable(context)) {

                // The stored outlet id is read once, before the request, and is used to flag the
                // matching row.
                val outletIdInPreferences = PreferenceUtils.getOutletId(context)
                storesInteractor?.getStoresFromApi(page)
                        // The outlets of the earlier pages come first, so what is saved and shown
                        // holds every outlet loaded so far.
                        ?.map { storeListResponse -> storeListResponse.apply { data = loadedOutlets + data.orEmpty() } }
                        ?.flatMap { storeListResponse -> storesInteractor?.saveStoresToDb(view.appDatabase, storeListResponse)?.getSubscription() }
                        ?.getSubscription()
                        ?.subscribe({ allOutlets ->
                            val listSelectOutlet = reArrangeStoreListing(allOutlets.data, outletIdInPreferences)
                            view.hideRefreshLoading()
                            view.hideSkeletonLoading()
                            val totalPages = allOutlets.meta?.pagination?.totalPages
                            val perPage = allOutlets.meta?.pagination?.perPage
                            view.populateFirstPageStores(listSelectOutlet, totalPages, perPage)
                        }, {throwable ->
                            view.hideSkeletonLoading()
                            view.hideRefreshLoading()
                            view.showErrorDialog(showErrorMsgs(throwable.localizedMessage ?: ""))
                        }
                        )?.let {disposable ->
                            compositeDisposable?.add(disposable)
                        }


            } else {
                // When offline, the page argument and loadedOutlets are ignored. Whatever response
                // was last saved is shown.
                getStoresFromDb()
            }
        }

    }

    /**
     * The service table is cleared first. Only when that succeeds does the code clear the stored
     * outlet id and open the service category screen for storeId. On failure it only shows a toast
     * and stays on this screen.
     */
    fun deleteAllServicesFromTable(storeId: Int) {
        ifViewAttached{ view ->
           serviceCategoryInteractor?.deleteServiceTable(view.appDatabase)
                   ?.getSubscription()
                   ?.subscribe({ success ->
                       view.showToast(R.string.apt_cart_clear)
                       view.clearOutletIdFromPreference()
                       view.goToServiceCatActivity(storeId)
                   }, { throwable ->
                       view.showToast(throwable.localizedMessage ?: "Something went wrong.")
                   })
        }
    }

    internal  fun getStoresFromDb() {
        ifViewAttached { view ->

            val outletIdInPreferences = PreferenceUtils.getOutletId(context)
            // The saved response goes through the same rearrangement and view calls as the network
            // path.
            storesInteractor?.getStoreResponseFromDb(view.appDatabase)
                    ?.getSubscription()
                    ?.subscribe(
                            { successfulResponse ->

                                val listSelectOutlet = reArrangeStoreListing(successfulResponse.data, outletIdInPreferences)
                                view.hideRefreshLoading()
                                view.hideSkeletonLoading()
                                val totalPages = successfulResponse.meta?.pagination?.totalPages
                                val perPage = successfulResponse.meta?.pagination?.perPage
                                view.populateFirstPageStores(listSelectOutlet, totalPages, perPage)
                            }, { throwable ->
                        view.hideSkeletonLoading()
                        view.hideRefreshLoading()
                        view.showErrorDialog(showErrorMsgs(throwable.localizedMessage ?: ""))
                    })?.let { disposable ->
                        compositeDisposable?.add(disposable)
                    }
        }



    }

    // Puts the "select outlet" header first and flags the outlet whose id matches storeId
    internal fun reArrangeStoreListing(storeList: List<Outlet>?, storeId: Int): MutableList<OutletReArranged> {
        // The header row is always added, so the result is never empty. For example, a null or
        // empty storeList gives exactly one row.
        val listReArranged = mutableListOf<OutletReArranged>().apply { add(OutletReArranged("selectOutlet")) }
        storeList?.let {list ->
            if (!list.isNullOrEmpty()) {
                list.forEach { outlet ->
                    val outletId = outlet.id

                    // Both branches add the same kind of row. The only difference is that the
                    // matching outlet gets its flag set on the Outlet object itself. For example,
                    // with storeId 5 and ids [3, 5, null], the rows are the header, then 3, then 5
                    // flagged, then null unflagged.
                    if (outletId == null || outletId != storeId) {
                        listReArranged.add(OutletReArranged("outlet", outlet))
                    } else {
                        outlet.hasAptCartInStore = true
                        listReArranged.add(OutletReArranged("outlet", outlet))
                    }
                }
            }
        }
        return listReArranged
    }
}
