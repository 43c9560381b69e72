package com.beldalin.order.feature.shared.model.response

/**
 * The expiryDate object of AvailablePromoCode.
 */
class ExpiryDate {
    var date: String? = null
}
