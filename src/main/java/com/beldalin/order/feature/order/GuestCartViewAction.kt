/*
 * Loads the cart for a guest when a network is present: it fetches configs, runs them through
 * three flatMap steps in order, and hands the result to a success or an error consumer. Two Ref
 * holders are shared by the config step, the cart step and the success consumer. The subscription
 * is added to the presenter's composite disposable. Without a network, only a toast is shown.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class GuestCartViewAction(
    val presenter: OrderPresenter,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            view.showSkeletonLoading()
            // Both holders start with default objects, so a reader finds an empty response rather
            // than null when a step leaves one unset.
            val cartResponse = Ref.ObjectRef<CartResponse>()
            cartResponse.element = CartResponse()
            var configResponse = Ref.ObjectRef<ConfigResponse>()
            configResponse.element = ConfigResponse()

            val single= presenter.splashInteractor?.getConfigs()
                ?.flatMap(GuestCartConfigMapper(this,configResponse))
                ?.flatMap(GuestCartResponseMapper(this,view))
                ?.flatMap(GuestCartCartMapper(this,cartResponse))

            single.getSubscription()?.subscribe(GuestCartSuccessConsumer(this,cartResponse,view,configResponse),
                GuestCartErrorConsumer(this,view))?.also { presenter.compositeDisposable?.add(it) }
        }else{
            view.showToast(presenter.context?.getString(R.string.error_no_network)!!)
        }
    }
}
