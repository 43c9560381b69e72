package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A bookable service; the appointment cart keeps one row per service in tableAppointmentService.
 */
@Entity(tableName = "tableAppointmentService")
class AppointmentServices {
    @PrimaryKey
    var id: Int? = null
    var title: String? = null
    var code: String? = null
    var price: Double? = null
    var duration: String? = null
    var days: String? = null
    var icon: String? = null
    var status: Int? = null
    var position: Int? = null
    var serviceCategoryId: Int? = null
    var quantity: Int? = null
    var storeId: Int? = null
}
