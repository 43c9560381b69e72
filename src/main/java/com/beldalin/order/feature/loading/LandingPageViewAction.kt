/*
 * Runs one chain for the loading screen. The configs are read from the database and handed to the
 * token step. Then the landing page of the saved warehouse is fetched and stored, and main opens.
 */
package com.beldalin.order.feature.loading

import android.app.Activity
import android.view.View
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Prefetches the landing page into Room (tableLandingPageHome), then opens main; a failure opens
 * main too, with a toast.
 */
class LandingPageViewAction(
    val presenter: LoadingPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val cnlBrands: View
) : MvpBasePresenter.ViewAction<LoadingView> {

    override fun run(view: LoadingView) {
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        // The warehouse id is read from preferences when the fetch step runs, not when run is
        // called.
        presenter.getConfigsFromDb(view.appDatabase)
            .flatMap(LandingTokenFunction(this, configResponse, view))
            .flatMap { presenter.homeInteractor?.getLandingPageFromApi(PreferenceUtils.getWarehouseIdFromPref(presenter.context)) }
            .flatMap { presenter.homeInteractor?.saveLandingPageHome(view.appDatabase, it).getSubscription() }
            .getSubscription()?.subscribe({
                view.goToMainActivity()
            }, {
                // Main opens on failure too, so a missing landing page never keeps the user on the
                // loading screen, and the toast says what went wrong.
                view.goToMainActivity()
                view.showToast(presenter.showErrorMsgs(it.localizedMessage ?: ""))
            })?.let { presenter.compositeDisposable?.add(it) }
    }
}
