/*
 * Declares one handler that receives the list position to add to the cart.
 */
package com.beldalin.order.feature.shared.listener

interface OnAddToCartClickListener {

    fun onAddToCartClick(position: Int)
}
