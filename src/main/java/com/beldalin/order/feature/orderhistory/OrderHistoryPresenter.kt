/*
 * Loads order history into OrderHistoryView in one Rx chain. It reads the stored configs first,
 * then returns either the history kept in Room when offline, or a token and a server page when
 * online, and ends in a single success or error callback on the view. Connectivity is read once
 * before the chain starts, so both callbacks decide what to show from that same flag. Each
 * subscription is added to the CompositeDisposable created in attachView.
 */
package com.beldalin.order.feature.orderhistory

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * GET order page by page; the first page is kept in Room and shown from there when offline.
 */
class OrderHistoryPresenter(val activity: Activity) : BasePresenter<OrderHistoryView>() {
    private var orderHistoryInteractor: OrderHistoryInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: OrderHistoryView) {
        super.attachView(view)
        // The interactors are created on attach, so getOrderHistory finds them null until
        // attachView has run.
        orderHistoryInteractor = OrderHistoryInteractor()
        mainInteractor = MainInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun getOrderHistory(page: Int, btnView: View) {
        ifViewAttached { view ->
            view.showProgress()
            // Kept outside the chain because each flatMap passes only one value on, and the
            // success callback needs the configs as well as the orders.
            var configResponse = ConfigResponse()
            // Read before the request starts; a connection lost mid-request does not change which
            // branch runs.
            val online = GlobalUtils.isNetworkAvailable(activity)
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    // Offline returns the Room copy whatever page was asked for. Online fetches a
                    // token, requests the page with the Bearer prefix and saves only page 1 before
                    // it reaches the view.
                    if (!online) orderHistoryInteractor?.getOrderHistoryFromDb(view.appDatabase)
                    else mainInteractor?.getToken(view.appDatabase, activity, EventLogs.getInstance(), activity, btnView, LogConstants.orderHistory)
                        ?.flatMap { token -> orderHistoryInteractor?.getOrderHistory("Bearer $token", page) }
                        ?.flatMap { response ->
                            if (page == 1) orderHistoryInteractor?.saveOrderHistoryToDb(response, view.appDatabase).getSubscription() else io.reactivex.Single.just(response)
                        }
                }
                .getSubscription()
                ?.subscribe({
                    view.hideProgress()
                    // Only page 1 is ever saved, so an offline request for a later page ends in a
                    // dialog instead of repeating the first page.
                    if (!online && page > 1) view.showErrorDialog(activity.getString(R.string.error_no_network))
                    else {
                        if (!online) view.showToast(R.string.error_no_network)
                        // Offline data is always shown as page 1. For example, opening the list
                        // offline shows the stored orders with a no-network toast.
                        view.showOrders(it, if (online) page else 1, configResponse)
                    }
                }, {
                    view.hideProgress()
                    // An expired session is detected by exact match on this message text. Any
                    // other error goes to showErrorMsgs, with a null message passed as an empty
                    // string.
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
