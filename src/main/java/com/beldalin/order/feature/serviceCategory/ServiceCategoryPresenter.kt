/*
 * Drives the service-category screen: it loads the stored config and then the store's categories,
 * and it sums the saved cart for the bottom button. attachView creates the interactor and a fresh
 * CompositeDisposable, and detachView disposes that CompositeDisposable, which cancels the
 * category request still in flight. Each public method does its work only through ifViewAttached,
 * so it runs only while a view is attached.
 */
package com.beldalin.order.feature.serviceCategory

import android.content.Context

import com.beldalin.order.R
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.disposables.CompositeDisposable

class ServiceCategoryPresenter(val context: Context?) :
    BasePresenter<ServiceCategoryView>() {

    /**
     * Nullable and assigned in attachView; callers reach it through safe calls.
     */
    private var serviceCategoryInteractor: ServiceCategoryInteractor? = null

    override fun attachView(view: ServiceCategoryView) {
        super.attachView(view)
        serviceCategoryInteractor = ServiceCategoryInteractor()
        // A fresh container is needed on each attach, because the one disposed in detachView would
        // dispose any later subscription at once.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * get service Categories from Api
     */
    fun getServiceCategoriesFromApi(storeId: Int, okAction: () -> Unit) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<ServiceCategoryView> {
            override fun run(view: ServiceCategoryView) {
                if (GlobalUtils.isNetworkAvailable(context)) {
                    // Keeps the config read in the first step so the success handler can pass it
                    // along with the categories.
                    var configResponse = ConfigResponse()
                    view.showSkeletonLoading()
                    // The config is read from the database first, and flatMap then starts the
                    // category request, so the two run in order and a failure in either step
                    // reaches the same error handler.
                    getConfigsFromDb(view.getAppDatabase())
                        .flatMap {
                            configResponse = it
                            serviceCategoryInteractor?.getServiceCategoriesFromApi(storeId)
                        }.getSubscription()?.subscribe({ serviceCategoryList ->
                        view.hideSkeletonLoading()
                        view.populateServiceCategoriesInTab(serviceCategoryList,configResponse)
                    }, { error ->
                        view.hideSkeletonLoading()
                        view.showMessagePop(showErrorMsgs(error.localizedMessage ?: "Something went wrong."))
                    })?.let { compositeDisposable?.add(it) }
                } else {
                    // Without a network no request is made; okAction runs only after the user
                    // presses OK in the dialog.
                    view.showMessagePop(
                        context?.getString(R.string.error_no_network) ?: "",
                        object : DialogListener {
                            override fun onOkClicked() {
                                okAction()
                            }
                        })
                }
            }
        })
    }

    /**
     * get Apt Cart Services From Db
     */
    fun getAptCartServicesFromDb() {
        ifViewAttached(object : MvpBasePresenter.ViewAction<ServiceCategoryView> {
            override fun run(view: ServiceCategoryView) {
                // A non-empty cart shows its total price and item count; an empty cart hides the
                // button and clears the stored outlet id.
                serviceCategoryInteractor?.getAptServicesCartFromDb(view.getAppDatabase())?.getSubscription()?.subscribe({ aptCart ->
                    if (!aptCart.isNullOrEmpty()) {
                        val totalPrice = calculateTotal(aptCart)
                        // Counts cart entries, not quantities: two entries with quantities 3 and 1
                        // give 2.
                        val totalItem = aptCart.size
                        view.showBottomBtn(totalPrice, totalItem)
                    } else {
                        view.hideBottomBtn()
                        view.clearOutletIdFromPreference()
                    }
                }, {
                    view.showToast(it.localizedMessage ?: "Something went wrong.")
                })
            }
        })
    }

    /**
     * sum of quantity * price over the cart items that have a price
     */
    private fun calculateTotal(aptServicesList: List<AppointmentServices>?): Double {
        var aptTotal = 0.0
        aptServicesList?.let {
            if (!it.isNullOrEmpty()) {
                for (i in it.indices) {
                    if (it[i].price != null) {
                        // A null quantity adds 0. For example, entries (quantity 2, price 10.0)
                        // and (quantity 1, price 5.5) give 25.5, and an entry with a null price is
                        // skipped.
                        aptTotal += it[i].quantity?.toDouble()?.times(it[i].price ?: 0.0)
                            ?: 0.0
                    }
                }
            }
        }
        return aptTotal
    }

}
