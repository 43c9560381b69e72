package com.beldalin.order.feature.loading

import android.app.Activity
import android.view.View
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Empties the cart left in the old warehouse (GET cart?flush=1), so it starts empty in the newly
 * chosen one, then goes on with the normal start. The repository reports a done flush as
 * "warehouse change", with the new warehouse saved.
 */
class FlushCartAction(
    val presenter: LoadingPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<LoadingView> {

    override fun run(view: LoadingView) {
        presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLogs, activity, txvView, "Loading")
            ?.flatMap { token ->
                presenter.orderInteractor?.getCart(if (token != "") "Bearer $token" else "", warehouseId, presenter.context, true)
            }.getSubscription()?.subscribe({
                PreferenceUtils.saveToFlushCart(presenter.context, false)
                view.getWarehouse()
            }, { error ->
                if (error.localizedMessage == "Session Expired! Please login to continue.") {
                    view.clearAllDataAndRelaodApp()
                } else {
                    if (error.localizedMessage == "warehouse change") {
                        PreferenceUtils.saveToFlushCart(presenter.context, false)
                    } else {
                        view.showErrorDialog(presenter.showErrorMsgs(error.localizedMessage ?: ""))
                    }
                    view.getWarehouse()
                }
            })?.let { presenter.compositeDisposable?.add(it) }
    }
}
