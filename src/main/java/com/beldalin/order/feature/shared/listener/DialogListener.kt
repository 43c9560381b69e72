/*
 * Declares a single no-argument handler for a dialog's OK action.
 */
package com.beldalin.order.feature.shared.listener

interface DialogListener {

    fun onOkClicked()
}
