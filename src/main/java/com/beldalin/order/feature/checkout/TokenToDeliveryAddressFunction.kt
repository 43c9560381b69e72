/*
 * Token step of DeliveryAddrAndPaymentMethodsAction. It builds the bearer header, logs a "View
 * Delivery Address" event, and requests the delivery addresses with that header.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class TokenToDeliveryAddressFunction(
        private val action: DeliveryAddrAndPaymentMethodsAction,
        private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<DeliveryAddressResponse>> {
    override fun apply(token: String): Single<DeliveryAddressResponse>? {
        // The header is kept in the shared holder so the same bearer value can be reused after
        // this step. An empty token is passed through unchanged.
        bearerToken.element = if (token != "") "Bearer $token" else token
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView,"Checkout", "View Delivery Address")
        return action.presenter.checkoutInteractor?.getDeliveryAddress(bearerToken.element)
    }
}
