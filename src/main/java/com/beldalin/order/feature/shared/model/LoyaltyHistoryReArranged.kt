package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.LoyaltyResponse

/**
 * One row of the loyalty history: a date header or a history entry, told apart by type.
 */
data class LoyaltyHistoryReArranged(
    var type: String? = null,
    var loyaltyDate: String? = null,
    var loyaltyItem: LoyaltyResponse? = null
)
