/*
 * Final step of LoadAddressAndPaymentAction. It shows the payment methods it receives and the
 * addresses saved earlier in the shared holder.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class ShowAddressAndPaymentConsumer(
        private val view: CheckoutView,
        private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>) : Consumer<PaymentMethodResponse> {
    override fun accept(response: PaymentMethodResponse?) {
        // A null response passes null payment data to the view.
        view.showPaymentMethodsInView(response?.data)
        view.showDeliveryAddressInView(deliveryAddResponse.element)
        // The skeleton is hidden only after both lists are in the view.
        view.hideSkeletonLoading()
    }
}
