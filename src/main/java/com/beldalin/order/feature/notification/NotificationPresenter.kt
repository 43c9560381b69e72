/*
 * Loads notifications for NotificationActivity. It gets the stored token through MainInteractor
 * and calls NotificationInteractor with it. It then flattens the result into header and body rows
 * for showNotifications. attachView creates both interactors and a fresh CompositeDisposable, and
 * getNotifications relies on them.
 */
package com.beldalin.order.feature.notification

import android.app.Activity
import android.view.View
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.NotificationReArranged
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable

/**
 * GET pushnotifications (with the user's token when logged in), as rows: a date header whenever
 * the send date changes, then that day's notifications.
 */
class NotificationPresenter(val activity: Activity) : BasePresenter<NotificationView>() {
    private var notificationInteractor: NotificationInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: NotificationView) {
        super.attachView(view)
        notificationInteractor = NotificationInteractor()
        mainInteractor = MainInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun getNotifications(btnView: View) {
        ifViewAttached { view ->
            view.showProgress()
            // An empty token means a guest: an empty string is sent instead of a Bearer value.
            mainInteractor?.getToken(view.appDatabase, activity, EventLogs.getInstance(), activity, btnView, LogConstants.notification)
                ?.flatMap { notificationInteractor?.getNotifications(if (it.isEmpty()) "" else "Bearer $it") }
                ?.getSubscription()
                ?.subscribe({ list ->
                    view.hideProgress()
                    val rows = mutableListOf<NotificationReArranged>()
                    list.forEach {
                        // Compares against the latest header, not the previous row. sendTimes A,
                        // A, B, A give header A with two bodies, header B with one body, then
                        // header A with one body. Matching is exact string equality on sendTime.
                        if (rows.lastOrNull { row -> row.type == "notifDate" }?.notifDate != it.sendTime) {
                            rows.add(NotificationReArranged(type = "notifDate", notifDate = it.sendTime))
                        }
                        rows.add(NotificationReArranged(type = "notifBody", notifItem = it))
                    }
                    view.showNotifications(rows)
                }, {
                    view.hideProgress()
                    // Only this exact message text clears local data and reloads the app. Any
                    // other failure, including a null message read as an empty string, goes
                    // through showErrorMsgs into a popup.
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
