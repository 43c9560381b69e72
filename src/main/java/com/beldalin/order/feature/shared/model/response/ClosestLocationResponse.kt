package com.beldalin.order.feature.shared.model.response

/**
 * The warehouse closest to the location sent.
 */
class ClosestLocationResponse {
    var warehouseId: Int? = null
}
