/*
 * Callbacks RedeemPresenter drives: progress around each request, a page of products or of history
 * with its page number and total pages, and the result of a redeem.
 */
package com.beldalin.order.feature.redeem

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.RedeemProduct
import com.beldalin.order.feature.shared.model.response.RedeemSuccessResponse

interface RedeemView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showRedeemProducts(products: List<RedeemProduct>, page: Int, totalPages: Int)
    fun showRedeemHistory(history: List<RedeemProduct>, page: Int, totalPages: Int)
    fun onRedeemed(response: RedeemSuccessResponse)
}
