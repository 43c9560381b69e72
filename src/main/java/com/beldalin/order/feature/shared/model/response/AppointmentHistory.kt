/*
 * Holds one past appointment with its outlet and service list, parsed by Gson. The JSON keys id
 * and status land in appointmentId and aptStatus.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class AppointmentHistory(
    @SerializedName("appointment_date_time")
    var appointmentDateTime: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("total")
    var total: Double? = null,
    @SerializedName("id")
    var appointmentId: Int? = null,
    @SerializedName("status")
    var aptStatus: String? = null,
    @SerializedName("storeLocator")
    var storeLocator: Outlet? = null,
    @SerializedName("services")
    var services: List<AppointmentServices?>? = null,
    var type: String? = "aptHistory",
)
