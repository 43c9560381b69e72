/*
 * Loads categories from the network first and falls back to the database. Online, a page is
 * fetched, saved to Room and only then shown. Offline, or on any failure other than the
 * session-expired message, the stored copy is shown instead. Every subscription is added to
 * compositeDisposable, which attachView creates anew, so attachView must run before getCategories.
 */
package com.beldalin.order.feature.category

import android.content.Context
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The category tree of the warehouse: from the server when online, kept in Room for offline use.
 */
class CategoryPresenter(val context: Context?) : BasePresenter<CategoryView>() {

    private val categoryInteractor = CategoryInteractor()

    override fun attachView(view: CategoryView) {
        super.attachView(view)
        // Each attach gets a fresh CompositeDisposable for the subscriptions made by the fetch
        // methods below.
        compositeDisposable = CompositeDisposable()
    }

    fun getCategories(showLoading: Boolean, page: Int) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                getCategoriesFromDb()
                return@ifViewAttached
            }
            if (showLoading) view.showSkeletonLoading()
            // The save step sits inside the chain, so the view receives the response only after it
            // has been written to the database. A failed save takes the same error path as a
            // failed fetch.
            categoryInteractor.getCategoriesFromApi("", PreferenceUtils.getWarehouseIdFromPref(context), page)
                .flatMap { categoryInteractor.saveCategoriesToDb(it, view.appDatabase) }
                .getSubscription()?.subscribe({
                    view.hideSkeletonLoading()
                    view.showCategoriesInView(it)
                }, {
                    view.hideSkeletonLoading()
                    // The session check compares the exact message text. Any other error is not
                    // shown to the user and falls back to the stored categories.
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else getCategoriesFromDb()
                })?.let { compositeDisposable?.add(it) }
        }
    }

    private fun getCategoriesFromDb() {
        // A failed database read hands null to the view, so showCategoriesInView must cope with no
        // data.
        ifViewAttached { view ->
            categoryInteractor.getCategoriesFromDb(view.appDatabase)
                .getSubscription()?.subscribe({ view.showCategoriesInView(it) }, { view.showCategoriesInView(null) })
                ?.let { compositeDisposable?.add(it) }
        }
    }
}
