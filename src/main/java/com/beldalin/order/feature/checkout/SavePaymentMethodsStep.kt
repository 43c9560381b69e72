/*
 * Last step of the delivery chain. It saves the fetched payment methods to the app database, and
 * its result goes to ShowDeliveryAndPaymentConsumer.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single

class SavePaymentMethodsStep(
    private val action: DeliveryAddrAndPaymentMethodsAction,
    private val view: CheckoutView
) : io.reactivex.functions.Function<PaymentMethodResponse,Single<PaymentMethodResponse>>{
    override fun apply(resp: PaymentMethodResponse): Single<PaymentMethodResponse>? {
        // This inner save also uses getSubscription, in the same way as the address save.
        return action.presenter.checkoutInteractor?.savePaymentMethodsToDb(resp, view.getAppDatabase())
            .getSubscription()
    }
}
