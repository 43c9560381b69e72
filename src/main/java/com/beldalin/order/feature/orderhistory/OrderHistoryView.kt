/*
 * Callbacks that OrderHistoryPresenter drives: progress around each load, then the orders with the
 * page they belong to and the stored configs.
 */
package com.beldalin.order.feature.orderhistory

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse

interface OrderHistoryView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showOrders(response: OrderHistoryResponse, page: Int, configResponse: ConfigResponse)
}
