/*
 * One size and price option of a product, with old and new prices, an offer flag, stock and an
 * always-available flag.
 */
package com.beldalin.order.feature.shared.model.response

class UnitPrice {
    var id: Int? = null
    var title: String? = null
    var size: String? = null
    var sellingPrice: Double? = null
    var oldPrice: Double? = null
    var newPrice: Double? = null
    var hasOffer: Boolean? = null
    var stock: Int? = null
    var alwaysAvailable: Boolean? = null
    var isSelected: Boolean = false
    /**
     * Held as text and empty by default, like Products.cartQuantity.
     */
    var quantityInCart: String = ""
}
