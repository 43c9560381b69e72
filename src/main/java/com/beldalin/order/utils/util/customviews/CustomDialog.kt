package com.beldalin.order.utils.util.customviews

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnCancelClick

object CustomDialog {

    /**
     * Shows the message with a single OK button; the dialog cannot be dismissed otherwise. A null
     * context shows nothing.
     */
    fun showMessagePop(context: Context?, message: String?, listener: DialogListener) {
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onOkClicked() }
            .show()
    }

    /**
     * Builds, but does not show, an OK/Cancel question; Cancel only closes it unless a cancel
     * listener is given.
     */
    fun showMessagePopAlert(
        context: Context, message: String, listener: DialogListener, cancelListener: OnCancelClick? = null
    ): AlertDialog? {
        return AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onOkClicked() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelListener?.onCancelCLicked() }
            .create()
    }
}
