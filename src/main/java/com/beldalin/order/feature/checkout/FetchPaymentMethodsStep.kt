/*
 * Third step of the delivery chain. It receives the saved address and keeps it in the holder that
 * ShowDeliveryAndPaymentConsumer reads later. It then logs a payment-methods event and continues
 * with the payment methods request.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse

import io.reactivex.Single

import kotlin.jvm.internal.Ref

class FetchPaymentMethodsStep(
    private val action: DeliveryAddrAndPaymentMethodsAction,
    private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>
) : io.reactivex.functions.Function<DeliveryAddressResponse, Single<PaymentMethodResponse>> {
    override fun apply(deliveryAddressResponse: DeliveryAddressResponse): Single<PaymentMethodResponse>? {
        // This must happen here, because the later steps pass only payment data onward.
        deliveryAddResponse.element = deliveryAddressResponse

        action.presenter.postEventEkLogs(
            action.eventLogs,
            action.activity,
            action.btnView,
            "Checkout",
            "Payment Methods"
        )
        return action.presenter.checkoutInteractor?.getPaymentMethods()
    }

}
