/*
 * Declares an OK handler that receives the entered email, name and contact number.
 */
package com.beldalin.order.feature.shared.listener

interface FeedbackDialogListener {

    fun onOkClicked(email: String, name: String, contactNumber: String)
}
