/*
 * Handles any failure of the associate chain. It first restores the login progress and button,
 * then checks the error message against several cases in order and picks one outcome, with a
 * generic error dialog as the fallback.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class AssociateErrorConsumer(private val action: AssociateApiCallAction, private val orderView: OrderView) : Consumer<Throwable> {

    override fun accept(e: Throwable) {

        orderView.hideLoginProgressLoading()
        orderView.enableLoginBtn()

        // Only this exact text counts as an expired session; it clears the stored data and reloads
        // the app.
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            orderView.clearAllDataAndRelaodApp()
            return
        }

        if ((e.localizedMessage ?: "").contains("400")) {
            // Save empty string in preference for cart size
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            // Shows only the text before the first "400", so a message "Out of stock 400 Bad
            // Request" shows "Out of stock ".
            orderView.showErrorMsgAndReloadApp((e.localizedMessage ?: action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)))?.substringBefore("400"))
            return
        }

        if ((e.localizedMessage ?: "") == "warehouse change") {
            // Save empty string in preference for cart size
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            orderView.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            return
        }

        orderView.showErrorDialog(action.presenter.showErrorMsgs((e.localizedMessage ?: "")))
    }
}
