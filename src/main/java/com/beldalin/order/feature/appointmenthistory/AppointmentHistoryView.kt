/*
 * Contract the presenter uses to drive the history screen. The first page brings the config for
 * currency and replaces the list, later pages append, and the other calls toggle the skeleton, the
 * refresh spinner and the footer.
 */
package com.beldalin.order.feature.appointmenthistory

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface AppointmentHistoryView : BaseView {
    fun populateFirstPageAptHistory(aptHistoryResp: AppointmentHistoryResponse?, totalPages:Int?, perPage:Int?,
                                    configResponse:ConfigResponse)
    fun populateOtherPageAptHistory(aptHistoryResp: AppointmentHistoryResponse?, totalPages:Int?, perPage:Int?)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()

    fun hideRefreshLoading()
    fun hideLoadingFooter()
}
