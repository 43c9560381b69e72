/*
 * Declares one handler that receives the list position to add to or remove from favourites.
 */
package com.beldalin.order.feature.shared.listener

interface OnFavAddRemoveListener {

    fun addOrRemoveFav(position: Int)
}
