/*
 * One service line of an appointment detail: parent name, title, quantity and unit price.
 */
package com.beldalin.order.feature.shared.model.response

class AptDetailService {
    var parentName: String? = null
    var title: String? = null
    var quantity: Int? = null
    var unitPrice: Double? = null
}
