/*
 * Declares one general handler that receives an item's position.
 */
package com.beldalin.order.feature.shared.listener

interface OnItemClick {
    fun onItemClick(position: Int)
}
