/*
 * Loads one order's details for the screen by chaining three asynchronous steps: reading the
 * stored config, fetching an auth token, then requesting the order by id. attachView must run
 * before getOrderById, because it creates the interactors and the disposable container the chain
 * uses. The config from the first step is kept in a local variable and handed to the view together
 * with the order on success. On failure, the app is either reset or an error layout is shown.
 */
package com.beldalin.order.feature.orderdetail

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.orderhistory.OrderHistoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable

class OrderDetailPresenter : BasePresenter<OrderDetailView>() {

    private var mainInteractor: MainInteractor? = null
    private var orderHistoryInteractor: OrderHistoryInteractor? = null

    /**
     * Each attach creates fresh interactors and a new CompositeDisposable, replacing any from an
     * earlier attach.
     */
    override fun attachView(view: OrderDetailView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderHistoryInteractor = OrderHistoryInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun getOrderById(context: Context, orderId: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            var bearerToken = ""
            view.showSkeletonLoading()
            var configResponse = ConfigResponse()

            getSubscription(
                    getConfigsFromDb(view.appDatabase)
                            .flatMap {
                                configResponse = it
                                mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Order Detail")
                            }
                            .flatMap {
                                // An empty token stays empty instead of becoming "Bearer "; for
                                // example "abc" becomes "Bearer abc".
                                bearerToken = if (it != "") "Bearer $it" else it
                                // The screen event is logged only after a token arrives and before
                                // the order request is sent.
                                eventLogs.screenEvent(eventLogs.getCreateEvent(activity),
                                        "Order Detail",
                                        activity, btnView,
                                        "Order Detail")
                                orderHistoryInteractor?.getOrderById(bearerToken, orderId)
                            }
            )?.subscribe(
                    {
                        view.hideErrorLayout()
                        view.hideSkeletonLoading()
                        view.showOrderDetailInView(it, configResponse)
                    },
                    {
                        // Only an exact match on this message takes the reset path; any other text
                        // shows the error layout.
                        if (it.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            // A null message falls back to generic text before showErrorMsgs
                            // formats it.
                            view.showErrorLayout(showErrorMsgs(it.localizedMessage ?: "Something went wrong."))
                            view.hideSkeletonLoading()
                        }
                    }
            )
        }
    }

}
