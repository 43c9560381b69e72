/*
 * Applies an order note. A null or empty note clears the note and collapses the bottom sheet; any
 * other note is used.
 */
package com.beldalin.order.feature.checkout

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class OrderNoteValidityAction(private val orderNote: String?) :
    MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if (orderNote.isNullOrEmpty()) {
            view.setOrderNoteToEmpty()
            view.collapseBottomSheet()
        } else {
            view.useOrderNote()
        }
    }
}
