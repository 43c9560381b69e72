/*
 * Declares what a cart screen must do, on top of BaseView, for its presenter. It covers listing
 * appointment services with config, the bottom total button, login and sign-up sheet and button
 * states, in-button progress, and error-and-reload. The interface holds no state and fixes no call
 * order.
 */
package com.beldalin.order.feature.appointmentCart

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface AppointmentCartView : BaseView {
    fun populateAptServices(aptServicesList: List<AppointmentServices>?, configResponse: ConfigResponse)
    fun useUrl(url: String?, text: String)
    /**
     * totalCartPrice and totalItems arrive already computed; the implementer only displays them.
     */
    fun showBottomBtn(totalCartPrice: Double, totalItems: Int)
    fun goToAptPostActivity()
    fun hideBottomBtn()
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    fun showLoginProgressLoading()
    fun hideLoginProgressLoading()
    fun collapseLoginBottomSheet()
    fun collapseSignUpBottomSheet()
    fun clearOutletIdFromPreference()
    fun getAppointmentCartFromDb()
    fun updateAptItemInView(appointmentService: AppointmentServices, position: Int)
    fun setIsCartChangeToTrue()
    fun disableLoginBtn()
    fun enableLoginBtn()
    fun disableSignUpBtn()
    fun enableSignUpBtn()
    fun showProgressBarInBtn()
    fun hideProgressBarInBtn()
}
