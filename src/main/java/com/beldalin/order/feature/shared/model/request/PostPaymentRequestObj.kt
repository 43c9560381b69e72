/*
 * Four nullable text fields for a payment post, with the total amount kept as a string.
 */
package com.beldalin.order.feature.shared.model.request

class PostPaymentRequestObj {
    var orderId: String? = null
    var type: String? = null
    var totalAmount: String? = null
    var referenceId: String? = null
}
