/*
 * Declares one handler that receives a list position and a trackOrReorder string.
 */
package com.beldalin.order.feature.shared.listener

interface OnTrackOrReorderClick {

    fun onTrackOrReorderClick(position: Int, trackOrReorder: String)
}
