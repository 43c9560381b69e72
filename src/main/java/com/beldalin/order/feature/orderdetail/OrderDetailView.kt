/*
 * Screen contract driven by the order detail presenter: it toggles the skeleton loading and the
 * error layout, then renders the fetched order alongside the stored config.
 */
package com.beldalin.order.feature.orderdetail

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse

interface OrderDetailView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showErrorLayout(error : String)
    fun hideErrorLayout()
    fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse)
}
