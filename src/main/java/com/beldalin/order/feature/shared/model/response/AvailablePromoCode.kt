/*
 * A promo code offered to the user, with its description, expiry object and selection flag.
 */
package com.beldalin.order.feature.shared.model.response

class AvailablePromoCode {
    var code: String? = null
    var description: String? = null
    var expiryDate: ExpiryDate? = null
    var isSelected: Boolean? = null
}
