package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.AppointmentServices

interface OnAptDeleteFromCartListener {

    /**
     * The service can be null; the position is always supplied alongside it.
     */
    fun onAptDelete(appointmentServices: AppointmentServices?, position: Int)
}
