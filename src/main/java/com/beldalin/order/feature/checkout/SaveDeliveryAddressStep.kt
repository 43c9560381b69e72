/*
 * Second step of the delivery chain. It saves the fetched address to the app database and passes
 * the saved result on to FetchPaymentMethodsStep, which stores it.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single

class SaveDeliveryAddressStep(
    private val action: DeliveryAddrAndPaymentMethodsAction,
    private val view: CheckoutView
) : io.reactivex.functions.Function<DeliveryAddressResponse, Single<DeliveryAddressResponse>> {
    override fun apply(addr: DeliveryAddressResponse): Single<DeliveryAddressResponse>? {
        // getSubscription is applied to this inner save as well as to the outer chain.
        return action.presenter.checkoutInteractor?.saveDeliveryAddressResponseToDb(
            addr,
            view.getAppDatabase()
        )
            .getSubscription()
    }
}
