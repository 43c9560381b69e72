package com.beldalin.order.feature.shared.model.response

/**
 * The pickUp object of OrderByIdResponse: who collects the order.
 */
class PickUp {
    var customerName: String? = null
    var contactNo: String? = null
    var note: String? = null
}
