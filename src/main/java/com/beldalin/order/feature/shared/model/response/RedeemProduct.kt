/*
 * A points-redeemable product whose type is "redeemProduct" unless another value is passed.
 */
package com.beldalin.order.feature.shared.model.response

class RedeemProduct(var type: String? = "redeemProduct") {
    var id: Int? = null
    var title: String? = null
    var image: String? = null
    var points: Int? = null
}
