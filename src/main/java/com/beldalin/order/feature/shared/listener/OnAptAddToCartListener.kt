package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.AppointmentServices

interface OnAptAddToCartListener {

    /**
     * The adapters call it only with a service they have.
     */
    fun onAptAddToCart(appointmentService: AppointmentServices, position: Int)
}
