/*
 * The detail of one booked appointment: store, time, status, contact fields, total, outlet and
 * booked services. Gson's default naming uses field names as written, so mobile_number keeps its
 * snake-case key.
 */
package com.beldalin.order.feature.shared.model.response

class AptDetailResponse {
    var store: String? = null
    var appointmentDateTime: String? = null
    var status: String? = null
    var name: String? = null
    var email: String? = null
    var mobile_number: String? = null
    var message: String? = null
    var totalPrice: Double? = null
    var storeLocator: Outlet? = null
    var services: List<AptDetailService>? = null
}
