/*
 * A page of appointment sub-categories, each with its services, plus its Meta.
 */
package com.beldalin.order.feature.shared.model.response

class AppointmentServicesResponse {
    var data: List<AppointmentSubCatAndServices>? = null
    var meta: Meta? = null
}
