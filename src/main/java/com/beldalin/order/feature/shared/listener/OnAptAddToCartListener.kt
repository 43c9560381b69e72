package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.AppointmentServices

interface OnAptAddToCartListener {

    /**
     * The service may arrive null, so implementers must handle a missing item.
     */
    fun onAptAddToCart(appointmentService: AppointmentServices?, position: Int)
}
