/*
 * Fills the checkout screen from the local database only. It reads the delivery addresses, then
 * the payment methods via DeliveryAddressToPaymentFunction, and shows both together.
 * LoadAddressErrorHandler handles failures.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

internal class LoadAddressAndPaymentAction(val presenter: CheckoutPresenter) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {


        view.showSkeletonLoading()

        val deliveryAddResponse = Ref.ObjectRef<DeliveryAddressResponse>()
        // Pre-filled with an empty response, so the view gets a non-null object even if the chain
        // never sets the element.
        deliveryAddResponse.element = DeliveryAddressResponse()

        // The subscription is added to the presenter's compositeDisposable when that exists, so it
        // can be disposed together with the others.
        presenter.checkoutInteractor?.getDeliveryAddressResponseFromDb(view.appDatabase)?.flatMap(DeliveryAddressToPaymentFunction(this, deliveryAddResponse, view)).getSubscription()?.subscribe(ShowAddressAndPaymentConsumer(view, deliveryAddResponse), LoadAddressErrorHandler(this, view))?.let { presenter.compositeDisposable?.add(it) }


    }
}
