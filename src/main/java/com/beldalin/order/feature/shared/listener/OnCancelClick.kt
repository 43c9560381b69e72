/*
 * Declares a single no-argument handler for a cancel action.
 */
package com.beldalin.order.feature.shared.listener

interface OnCancelClick {

    fun onCancelCLicked()
}
