package com.beldalin.order.feature.shared.model.response

/**
 * The unit (size) a cart line was added with; same shape as UnitPrice, but its id is text.
 */
class SelectedUnit {
    var id: String? = null
    var size: String? = null
    var sellingPrice: Double? = null
    var newPrice: Double? = null
    var hasOffer: Boolean? = null
    var stock: Int? = null
    var cartQuantity: String? = null
}
