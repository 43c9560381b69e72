package com.beldalin.order.feature.shared.model.response

/**
 * One line of an order; the same shape as the cart line it was placed from.
 */
class OrderProduct {
    var id: Int? = null
    var product: Products? = null
    var quantity: Int? = null
    var price: Double? = null
    var selectedUnit: SelectedUnit? = null
}
