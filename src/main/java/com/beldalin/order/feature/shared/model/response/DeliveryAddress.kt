/*
 * A saved delivery address: title, customer, contact number, coordinates as text, a default flag
 * and the formatted detail.
 */
package com.beldalin.order.feature.shared.model.response

class DeliveryAddress {
    var id: Int? = null
    var title: String? = null
    var customer: String? = null
    var contactNo: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var isDefault: Boolean? = null
    var detail: AddressDetailResponse? = null
}
