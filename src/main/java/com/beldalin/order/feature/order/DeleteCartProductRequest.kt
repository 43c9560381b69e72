package com.beldalin.order.feature.order

/**
 * Names the cart line to remove.
 */
data class DeleteCartProductRequest(val cartProductId: Int)
