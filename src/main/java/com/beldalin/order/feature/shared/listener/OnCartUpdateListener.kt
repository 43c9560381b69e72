/*
 * Declares a cart update handler with new and previous quantities; stock defaults to null.
 */
package com.beldalin.order.feature.shared.listener

interface OnCartUpdateListener {

    fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int? = null)
}
