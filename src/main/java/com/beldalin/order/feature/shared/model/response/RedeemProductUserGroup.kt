/*
 * A loyalty user group: title, image, colour, point text and the loyalty points range as text.
 */
package com.beldalin.order.feature.shared.model.response

class RedeemProductUserGroup {
    var title: String? = null
    var image: String? = null
    var color: String? = null
    var point: String? = null
    var loyaltyPointsRange: String? = null
}
