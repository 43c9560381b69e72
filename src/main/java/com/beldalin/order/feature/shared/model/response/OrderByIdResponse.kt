/*
 * One order as the server returns it: its number, status, date, note and payment status. It also
 * carries the lines, delivery address or pick-up details, the payment method, the amount breakdown
 * and the status log.
 */
package com.beldalin.order.feature.shared.model.response

import com.beldalin.order.feature.shared.model.StatusLog

class OrderByIdResponse {
    var id: Int? = null
    var orderNumber: String? = null
    var status: String? = null
    var orderDate: String? = null
    var note: String? = null
    var paymentStatus: String? = null
    /**
     * The name is all lower case. Gson's default naming uses the field name as written, so the
     * JSON key must be orderproducts.
     */
    var orderproducts: List<OrderProduct>? = null
    var address: OrderAddress? = null
    var paymentMethod: PaymentMethod? = null
    var pickUp: PickUp? = null
    var discount: Double? = null
    var orderAmount: Double? = null
    var subTotal: Double? = null
    var deliveryCharge: Double? = null
    var total: Double? = null
    var couponDiscount: Double? = null
    /** The order's status steps, oldest first; a step not reached yet has an empty date. */
    var statusLog: List<StatusLog>? = null
}
