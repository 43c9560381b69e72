package com.beldalin.order.feature.shared.model.request

/**
 * Body of POST appointment. dateTime is "yyyy-MM-dd HH:mm:ss".
 */
data class AppointmentPostRequest(
    var name: String? = null,
    var mobileNumber: String? = null,
    var email: String? = null,
    var dateTime: String? = null,
    var userId: String? = null,
    var storeId: Int? = null,
    var message: String? = null,
    var total: Double? = null,
    var services: List<AptServiceRequest>? = null
)
