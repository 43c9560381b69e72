/*
 * A page of redeemable products together with its Meta.
 */
package com.beldalin.order.feature.shared.model.response

class RedeemProductResponse {
    var data: List<RedeemProduct>? = null
    var meta: Meta? = null
}
