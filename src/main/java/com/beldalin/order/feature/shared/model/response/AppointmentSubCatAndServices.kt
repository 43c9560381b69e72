/*
 * A service sub-category: its title, position, icon, a type string and the bookable
 * AppointmentServices it groups.
 */
package com.beldalin.order.feature.shared.model.response

class AppointmentSubCatAndServices {
    var id: Int? = null
    var title: String? = null
    var position: Int? = null
    var icon: String? = null
    var services: List<AppointmentServices>? = null
    var type: String? = null
}
