/*
 * Lists what the appointment-detail presenter calls on its screen: skeleton loading toggles around
 * the request, then either the detail with configs and the grouped services, or an error layout
 * with its message.
 */
package com.beldalin.order.feature.appointmentDetail

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.AptDetailServiceReArranged
import com.beldalin.order.feature.shared.model.response.AptDetailResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface AptDetailView : BaseView {
    fun showAptDetailInView(aptDetailResponse: AptDetailResponse, configResponse: ConfigResponse, reArrangedList: List<AptDetailServiceReArranged>)
    fun showErrorLayout(error: String)
    fun hideErrorLayout()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
}
