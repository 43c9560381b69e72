package com.beldalin.order.feature.shared.model.response

/**
 * The address object of OrderByIdResponse.
 */
class OrderAddress {
    var address: String? = null
}
