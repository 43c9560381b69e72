package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.AppointmentServices

interface OnAptDeleteFromCartListener {

    /**
     * The position is always supplied alongside the service.
     */
    fun onAptDelete(appointmentServices: AppointmentServices, position: Int)
}
