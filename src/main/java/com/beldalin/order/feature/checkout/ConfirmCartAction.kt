/*
 * Places the order from the checkout screen once there is a network connection and the presenter
 * accepts the delivery address. It starts by fetching a token, then runs ConfirmCartTokenFunction,
 * ConfirmCartCartFunction and ConfirmCartSaveFunction in sequence. ConfirmCartSuccessConsumer or
 * ConfirmCartErrorHandler receives the outcome. The chained steps share state through two mutable
 * Ref holders: the bearer token and the checkout response.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

internal class ConfirmCartAction(
        val presenter: CheckoutPresenter,
        val deliveryAddressId: String,
        val eventLogs: EventLogs,
        val activity: Activity,
        val btnView: View,
        val paymentMethodId: String,
        val couponCode: String,
        val note: String) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            // Starts as an empty CheckoutResponse so the success consumer never reads a null
            // element, even if no step fills it.
            val cartRes = Ref.ObjectRef<CheckoutResponse>()
            cartRes.element = CheckoutResponse()
            val validationResponse = presenter.validateDeliveryAddress(deliveryAddressId, view)
            // A rejected address stops here without showing progress or calling the network.
            if (validationResponse) {
                view.showLinearProgressLoading()

                // Shared with the chained steps, which fill in the bearer token
                val token = Ref.ObjectRef<String>()
                token.element = ""


                // Each flatMap runs only after the previous Single succeeds. A failure at any step
                // skips the rest and goes to ConfirmCartErrorHandler.
                presenter.mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Checkout")?.flatMap(ConfirmCartTokenFunction(this, token))
                        ?.flatMap(ConfirmCartCartFunction(this, cartRes, token))
                        ?.flatMap(ConfirmCartSaveFunction(this, view))
                        .getSubscription()
                        ?.subscribe(ConfirmCartSuccessConsumer(this, view, cartRes), ConfirmCartErrorHandler(this, view))
            }
        } else {
            // Without a network, only a toast is shown and no request is made.
            view.showToast(context.getString(R.string.error_no_network))
        }
    }

    private val context: Context
        get() = presenter.context
}
