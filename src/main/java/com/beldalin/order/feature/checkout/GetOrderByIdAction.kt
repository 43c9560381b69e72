/*
 * Checks an order by id on the checkout screen. Configs read from the app database go to
 * ConfigTokenStep, which records them and requests a token. OrderByIdStep turns the token into a
 * bearer value and fetches the order. On success, the placed-order layout or a payment error is
 * shown; on failure, control goes to OrderByIdErrorConsumer.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class GetOrderByIdAction(
    val presenter: CheckoutPresenter,
    val context: Context?,
    val eventLogs: EventLogs,
    val activity: Activity,
    val btnView: View,
    val orderId: Int
) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        var bearerToken: String = ""
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()
        presenter.getConfigsFromDb(view.getAppDatabase())
            .flatMap(ConfigTokenStep(this, configResponse, view))
            .flatMap(OrderByIdStep(this, bearerToken))
            ?.getSubscription()
            ?.subscribe(
                OrderByIdSuccessConsumer(this, view),
                OrderByIdErrorConsumer(this, view)
            )
    }

}
