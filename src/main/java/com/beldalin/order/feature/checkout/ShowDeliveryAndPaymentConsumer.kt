package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class ShowDeliveryAndPaymentConsumer(
    val view: CheckoutView,
    private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>
) : Consumer<PaymentMethodResponse> {
    /**
     * Runs only after both saves succeed; a null response passes null data, and the address comes
     * from the shared holder.
     */
    override fun accept(response: PaymentMethodResponse?) {
        view.showPaymentMethodsInView(response?.data)
        view.showDeliveryAddressInView(deliveryAddResponse.element)
        view.hideSkeletonLoading()
    }
}
