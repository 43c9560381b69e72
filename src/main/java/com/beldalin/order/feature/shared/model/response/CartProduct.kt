/*
 * One cart line: the product, its quantity, a price and the unit chosen when it was added.
 */
package com.beldalin.order.feature.shared.model.response

class CartProduct {
    var id: Int? = null
    var product: Products? = null
    var quantity: Int? = null
    var price: Double? = null
    var selectedUnit: SelectedUnit? = null
}
