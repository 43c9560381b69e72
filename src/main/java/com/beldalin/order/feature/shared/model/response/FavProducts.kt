package com.beldalin.order.feature.shared.model.response

/**
 * One favourite of the user: its id and the product it marks (GET favourite/products).
 */
class FavProducts {
    var id: Int? = null
    var productId: Int? = null
}
