/*
 * Declares one handler that receives both the list position and the product id to delete.
 */
package com.beldalin.order.feature.shared.listener

interface OnCartProductDeleteListener {

    fun onCartProductDelete(position: Int, productId: Int)
}
