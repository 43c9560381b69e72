package com.beldalin.order.feature.shared.model.response

/**
 * The product just redeemed and the points left after it.
 */
class RedeemSuccessResponse {
    var title: String? = null
    var remainingPoints: Int? = null
}
