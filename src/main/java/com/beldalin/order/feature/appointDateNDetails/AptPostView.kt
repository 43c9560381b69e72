/*
 * Callbacks the appointment presenter calls: show the cart summary, go on to checkout after
 * validation, and show the success layout after the cart is cleared.
 */
package com.beldalin.order.feature.appointDateNDetails

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse

interface AptPostView : BaseView {
    fun clearAptCartAndShowSuccessLayout(appointmentPostResponse: AppointmentPostResponse)
    fun proceedToCheckout()
    /**
     * totalItems counts cart entries, while totalCartPrice already sums quantity times price.
     */
    fun showDetailsBottomBtn(totalCartPrice: Double, totalItems: Int, appointmentServicesList: List<AppointmentServices>?, configResponse: ConfigResponse, profileResponse: SignUpResponse)
}
