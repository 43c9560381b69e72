/*
 * Declares what a services view must do beyond BaseView: show rearranged subcategories with their
 * services and config, toggle skeleton and swipe-refresh indicators, save an outlet id, and switch
 * cart buttons for a service.
 */
package com.beldalin.order.feature.servicesFragmentDynamic

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.AptSubCatAndServicesRearranged
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface ServicesBbView : BaseView {


    fun populateServicesAndCatInView(
        aptSubCatAndServicesRearranged: List<AptSubCatAndServicesRearranged>,
        configResponse: ConfigResponse,
        aptServiceResponse: AppointmentServicesResponse
    )

    /**
     * Has exactly the same parameters as populateServicesAndCatInView, so callers tell the two
     * apart by name alone.
     */
    fun populateMoreServicesAndCatInView(
        aptSubCatAndServicesRearranged: List<AptSubCatAndServicesRearranged>,
        configResponse: ConfigResponse,
        aptServiceResponse: AppointmentServicesResponse
    )

    fun saveOutletIdInPreference()
    fun hideSwipeRefresh()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showAddToCartBtn(aptService: AppointmentServices, position: Int)
    /**
     * Takes the same service-and-position pair as showAddToCartBtn.
     */
    fun showUpdateBtns(aptService: AppointmentServices, position: Int)
    fun updateCartBtn()
}
