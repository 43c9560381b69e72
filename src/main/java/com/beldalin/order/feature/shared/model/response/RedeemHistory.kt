package com.beldalin.order.feature.shared.model.response

/**
 * One redeemed product of the redeem history.
 */
class RedeemHistory {
    var title: String? = null
    var image: String? = null
    var points: Int? = null
    var status: String? = null
}
