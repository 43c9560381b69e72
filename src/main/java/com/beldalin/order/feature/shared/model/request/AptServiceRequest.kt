package com.beldalin.order.feature.shared.model.request

/**
 * One booked service of an appointment; quantity is sent as text.
 */
data class AptServiceRequest(
    var id: Int?,
    var quantity: String,
    var paymentMethodId: Int,
    var paymentMethod: String
)
