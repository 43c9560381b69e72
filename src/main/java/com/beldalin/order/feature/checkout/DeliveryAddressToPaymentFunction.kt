/*
 * Second step of LoadAddressAndPaymentAction. It keeps the delivery addresses read from the
 * database and switches the chain to reading the stored payment methods.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class DeliveryAddressToPaymentFunction(
        private val action: LoadAddressAndPaymentAction,
        private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>,
        private val view: CheckoutView) : Function<DeliveryAddressResponse, Single<PaymentMethodResponse>> {
    override fun apply(deliveryAddressResponse: DeliveryAddressResponse): Single<PaymentMethodResponse>? {
        // Stored in the shared holder because the next step emits only payment methods.
        // ShowAddressAndPaymentConsumer reads the addresses from here.
        deliveryAddResponse.element = deliveryAddressResponse
        return action.presenter.checkoutInteractor?.getPaymentMethodsFromDb(view.appDatabase)
    }
}
