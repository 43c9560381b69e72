/*
 * Declares a single no-argument handler for a view-all action.
 */
package com.beldalin.order.feature.shared.listener

interface ViewAllClickListener {

    fun onViewAllClicked()
}
