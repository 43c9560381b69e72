/*
 * Defines the callbacks the presenter uses to drive the appointment confirmation screen, which
 * ConfirmAppointmentActivity implements: cart contents and totals, store details, the progress
 * indicator and post success.
 */
package com.beldalin.order.feature.confirmAppointment

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Outlet

interface ConfirmAptView : BaseView {
    fun showCartItemsInView(
        totalCartPrice: Double,
        totalItems: Int,
        aptServicesList: List<AppointmentServices>?,
        configResponse: ConfigResponse
    )
    /**
     * In the activity, this callback switches the screen to its success state and changes back
     * navigation.
     */
    fun clearAptCartAndShowSuccessLayout(appointmentPostResponse: AppointmentPostResponse)
    fun showSelectedStoresDetailsInView(selectedStore: Outlet)
    fun hideLinearProgressLoading()
    fun showLinearProgressLoading()

}
