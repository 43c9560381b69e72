/*
 * The order created at checkout: its id, number, status and a url.
 */
package com.beldalin.order.feature.shared.model.response

class CheckoutResponse {
    var id: Int? = null
    var orderNumber: String? = null
    var status: String? = null
    var url: String? = null
}
