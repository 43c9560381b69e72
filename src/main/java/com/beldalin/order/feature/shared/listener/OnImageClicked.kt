/*
 * Declares one handler that receives the position of a clicked image.
 */
package com.beldalin.order.feature.shared.listener

interface OnImageClicked {

    fun onImageClicked(position: Int)
}
