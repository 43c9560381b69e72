/*
 * The cart totals after a coupon is applied: the code, discount, amounts, delivery charge and the
 * coupon's own value.
 */
package com.beldalin.order.feature.shared.model.response

class CouponResponse {
    var code: String? = null
    var discount: Double? = null
    var orderAmount: Double? = null
    var subTotal: Double? = null
    var deliveryCharge: Double? = null
    var total: Double? = null
    var couponValue: Double? = null
}
