/*
 * Wraps an address detail as one nullable formatted address string.
 */
package com.beldalin.order.feature.shared.model.response

class AddressDetailResponse {
    var formattedAddress: String? = null
}
