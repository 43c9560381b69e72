package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.ProductResponse

/**
 * One row of the cart list: a cart line ("cartType") or the offer products ("offerType").
 */
data class CartReArrangedModel(
    var type: String,
    var cartProduct: CartProduct? = null,
    var offerResponse: ProductResponse? = null,
    var enablePlusBtn: Boolean? = true,
    var enableMinusBtn: Boolean? = true,
    var toEnableDeleteBtn: Boolean? = true
)
