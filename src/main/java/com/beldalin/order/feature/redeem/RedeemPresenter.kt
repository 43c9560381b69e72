/*
 * Runs each request through withToken, which shows progress, gets a token from MainInteractor and
 * runs the given call with it. It then hides progress and passes the result on to one RedeemView
 * callback. The interactors and the CompositeDisposable holding the subscriptions are created anew
 * in attachView, so calls need an attached view first.
 */
package com.beldalin.order.feature.redeem

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.RedeemProduct
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * The redeem products and the redeem history, 20 a page, and redeeming a product.
 */
class RedeemPresenter(val activity: Activity) : BasePresenter<RedeemView>() {
    private var redeemInteractor: RedeemInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: RedeemView) {
        super.attachView(view)
        redeemInteractor = RedeemInteractor()
        mainInteractor = MainInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * A missing data list becomes empty, and missing pagination counts as one page, so the screen
     * treats that page as the last.
     */
    fun getRedeemProducts(page: Int, btnView: View) = withToken(btnView, LogConstants.redeemProducts,
        { redeemInteractor?.getRedeemProducts(it, page) }) { view, response ->
        view.showRedeemProducts(response.data ?: listOf(), page, response.meta?.pagination?.totalPages ?: 1)
    }

    /**
     * Each history entry is shown as a product row: its title with its status, and its points.
     */
    fun getRedeemHistory(page: Int, btnView: View) = withToken(btnView, LogConstants.redeemHistory,
        { redeemInteractor?.getRedeemHistory(it, page) }) { view, response ->
        view.showRedeemHistory(response.data?.map {
            // Only title, image and points are set; id keeps whatever RedeemProduct gives it.
            RedeemProduct().apply {
                title = activity.getString(R.string.redeem_history_row, it.title, it.status)
                image = it.image
                points = it.points
            }
        } ?: listOf(), page, response.meta?.pagination?.totalPages ?: 1)
    }

    fun redeemProduct(productId: Int, btnView: View) = withToken(btnView, LogConstants.postRedeemProducts,
        { redeemInteractor?.postRedeemProduct(it, productId) }) { view, response -> view.onRedeemed(response) }

    /**
     * call gets the token with "Bearer " in front and returns the Single to run, and onSuccess
     * gets the view captured when the request began, together with the result. Errors hide
     * progress, then either reset the app when the message equals the session-expired text or show
     * the message passed through showErrorMsgs, using an empty string when there is none.
     */
    private fun <T> withToken(btnView: View, event: String, call: (String) -> Single<T>?, onSuccess: (RedeemView, T) -> Unit) {
        ifViewAttached { view ->
            view.showProgress()
            mainInteractor?.getToken(view.appDatabase, activity, EventLogs.getInstance(), activity, btnView, event)
                ?.flatMap { call("Bearer $it") }
                ?.getSubscription()
                ?.subscribe({
                    view.hideProgress()
                    onSuccess(view, it)
                }, {
                    view.hideProgress()
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
