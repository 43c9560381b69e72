/*
 * A payment method: id, title, icon, merchant id and secret, a live flag and whether it is the
 * default.
 */
package com.beldalin.order.feature.shared.model.response

class PaymentMethod {
    var id: Int? = null
    var title: String? = null
    var icon: String? = null
    var merchantId: String? = null
    var merchantSecret: String? = null
    var live: Boolean? = null
    var _default: Boolean? = null
}
