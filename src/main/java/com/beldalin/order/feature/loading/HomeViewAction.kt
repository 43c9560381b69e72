/*
 * Prepares the home screen data before leaving the loading screen. With a network, it reads the
 * config from the database and passes it through four flatMap steps in turn: config, categories,
 * home data and banners, then rearranges the result and saves it. The steps share response
 * holders. Success, failure and having no network all lead to the main screen.
 */
package com.beldalin.order.feature.loading

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class HomeViewAction(
    val presenter: LoadingPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<LoadingView> {
    @SuppressLint("CheckResult")
    override fun run(view: LoadingView) {
        Log.d("HomePresenter", "reached")

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // Each holder starts with a default instance, so HomeRearrangeFunction never sees a
            // null element; each step overwrites its own holder before the next one runs.
            val categoryResponse = Ref.ObjectRef<CategoryResponse>()
            categoryResponse.element = CategoryResponse()
            val configResponse = Ref.ObjectRef<ConfigResponse>()
            configResponse.element = ConfigResponse()
            val homeResp = Ref.ObjectRef<HomeResponse>()
            homeResp.element = HomeResponse()
            // If getConfigsFromDb returns null, nothing is subscribed and the view stays where it
            // is; otherwise the disposable is added to compositeDisposable.
            presenter.getConfigsFromDb(view.getAppDatabase())
                ?.flatMap(
                    HomeConfigFunction(
                        owner = this,
                        configResponse = configResponse
                    )
                )?.flatMap(HomeCategoryFunction(this, categoryResponse))
                ?.flatMap(HomeBannerFunction(this, homeResp))
                ?.flatMap(
                    HomeRearrangeFunction(
                        this,
                        homeResp,
                        categoryResponse,
                        configResponse,
                        view
                    )
                )?.getSubscription()?.subscribe(
                    HomeSuccessConsumer(
                        view
                    ), HomeErrorConsumer(this, view)
                )?.let { presenter.compositeDisposable?.add(it) }

        } else {
            view.goToMainActivity()
        }
    }
}
