/*
 * Presenter of the loyalty screen. The first page loads after the configs, from which the tier
 * point ranges are built, and after the token; later pages need only the token. Both paths pass
 * the response through reArrange, whose lastMonth field carries over between calls, and both send
 * failures to onError. attachView must run first, because it creates the interactors and the
 * disposable container that every load uses.
 */
package com.beldalin.order.feature.loyalty

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.LoyaltyHistoryReArranged
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.LoyaltyResponseModel
import com.beldalin.order.feature.splash.SplashPresenter
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.DateFormatterUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the points history page by page and turns it into rows: a month header whenever the month
 * changes, then the entries of that month.
 */
class LoyaltyPresenter(var context: Context) : BasePresenter<LoyaltyView>() {
    private var loyaltyInteractor: LoyaltyInteractor? = null
    private var mainInteractor: MainInteractor? = null
    /**
     * Holds the month of the last row given to the view; an empty value means no header has been
     * written yet.
     */
    private var lastMonth = ""

    override fun attachView(view: LoyaltyView) {
        super.attachView(view)
        loyaltyInteractor = LoyaltyInteractor()
        mainInteractor = MainInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun getLoyaltyHistoryFromApi(eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            view.showSkeletonLoading()
            var configResponse = ConfigResponse()
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    // the tiers sheet shows each user group's point range
                    configResponse = SplashPresenter(context).setPointsRange(it)
                    mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, LogConstants.loyaltyHistory)
                }
                .flatMap { loyaltyInteractor?.getLoyaltyHistory("Bearer $it", 1) }
                .getSubscription()
                ?.subscribe({ response ->
                    view.hideSkeletonLoading()
                    // This is reset before reArrange so the first page always starts with a
                    // header, even after an earlier load.
                    lastMonth = ""
                    val pagination = response.meta?.pagination
                    view.populateLoyaltyHistoryFirstPageInView(reArrange(response), 1, pagination?.totalPages,
                        pagination?.perPage, null, null, configResponse)
                }, { e -> onError(view, e) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    fun getMoreLoyaltyHistory(page: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, LogConstants.loyaltyHistory)
                ?.flatMap { loyaltyInteractor?.getLoyaltyHistory("Bearer $it", page) }
                ?.getSubscription()
                ?.subscribe({ response ->
                    val pagination = response.meta?.pagination
                    // Rows added here continue from the lastMonth that the previous page left
                    // behind, so pages have to arrive in order for the headers to be right.
                    view.populateMoreLoyaltyHistoryInView(reArrange(response), page, pagination?.totalPages,
                        pagination?.perPage, null, null)
                }, { e -> onError(view, e) })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Example: entries dated March, March and April give the rows: March header, item, item, April
     * header, item. If page 2 then starts with another April entry, no new header is added,
     * because lastMonth still holds April from page 1.
     */
    private fun reArrange(response: LoyaltyResponseModel): List<LoyaltyHistoryReArranged> {
        val rows = mutableListOf<LoyaltyHistoryReArranged>()
        response.data?.forEach {
            val month = DateFormatterUtils.getJustMonthNameFromFullDate(it.createdAt)
            if (month != lastMonth) rows.add(LoyaltyHistoryReArranged(type = "date", loyaltyDate = month))
            lastMonth = month
            rows.add(LoyaltyHistoryReArranged(type = "item", loyaltyItem = it))
        }
        return rows
    }

    /**
     * An expired session clears all data and reloads the app instead of showing a dialog; the
     * skeleton is hidden only on the other path.
     */
    private fun onError(view: LoyaltyView, e: Throwable) {
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.hideSkeletonLoading()
            view.showErrorDialog(showErrorMsgs(e.localizedMessage ?: ""))
        }
    }
}
