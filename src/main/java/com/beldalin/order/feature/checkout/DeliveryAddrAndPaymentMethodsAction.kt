/*
 * Loads the checkout's delivery address and payment methods in one chain. The token feeds the
 * address fetch, and the address is saved to the local database. The saved address is then kept in
 * a shared holder while payment methods are fetched and saved. The success consumer reads that
 * same holder to show both results, and the error consumer handles session expiry. With no
 * network, an error layout is shown instead and nothing is requested.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class DeliveryAddrAndPaymentMethodsAction(
    val presenter: CheckoutPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val btnView: View
) : MvpBasePresenter.ViewAction<CheckoutView> {


    override fun run(view: CheckoutView) {
        view.hideErrorLayout()
        view.showSkeletonLoading()
        // A shared holder that is passed to TokenToDeliveryAddressFunction; it starts as an empty
        // string.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        // Replaced by the fetched address before the payment methods are requested
        val deliveryAddResponse = Ref.ObjectRef<DeliveryAddressResponse>()
        deliveryAddResponse.element = DeliveryAddressResponse()
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            presenter.mainInteractor?.getToken(
                view.getAppDatabase(),
                presenter.context,
                eventLogs,
                activity,
                btnView,
                "Checkout"
            )
                ?.flatMap(TokenToDeliveryAddressFunction(this, bearerToken))
                ?.flatMap(SaveDeliveryAddressStep(this, view))
                ?.flatMap(FetchPaymentMethodsStep(this, deliveryAddResponse))
                ?.flatMap(SavePaymentMethodsStep(this, view))
                .getSubscription()
                ?.subscribe(
                    ShowDeliveryAndPaymentConsumer(view, deliveryAddResponse),
                    DeliveryAddrErrorConsumer(this, view)
                )?.let {
                    // The subscription is added to the presenter's compositeDisposable so that it
                    // can be disposed along with it; this is skipped when that composite is null.
                    presenter.compositeDisposable?.add(it)
                }
        } else {
            val errorMsg = presenter.context.getString(R.string.error_no_network)
            view.showErrorLayout(errorMsg)
        }
    }
}
