/*
 * Declares one handler that receives an appointment service, its new quantity and its list
 * position.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.AppointmentServices

interface OnAptUpdateToCartListener {

    fun onAptUpdate(appointmentService: AppointmentServices, quantity: Int, position: Int)
}
