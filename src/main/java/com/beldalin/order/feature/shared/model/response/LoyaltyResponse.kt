package com.beldalin.order.feature.shared.model.response

/**
 * One loyalty history entry: points earned or spent, and the order or dining it came from.
 */
class LoyaltyResponse {
    var orderId: Int? = null
    var diningId: Int? = null
    var pointType: String? = null
    var points: Double? = null
    var createdAt: String? = null
}
