/*
 * Handles failures from the order-confirmation chain in ConfirmCartAction. Its special cases are
 * the same as CartErrorHandler's. The difference is the fallback: it hides the linear progress bar
 * and shows a popup instead of an error layout. The checks run in a fixed order, so exact message
 * matches take priority over the "400" substring test.
 */
package com.beldalin.order.feature.checkout

import android.content.Context

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class ConfirmCartErrorHandler(
        private val action: ConfirmCartAction,
        private val view: CheckoutView
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {


        // Clears all stored data and reloads the app, because the session can no longer be used.
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (error.localizedMessage == "Cart is empty") {
            view.showErrorMsgAndReloadApp(error.localizedMessage)
        } else if ((error.localizedMessage ?: "").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp((error.localizedMessage ?: context.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(context))).substringBefore("400"))
        } else if ((error.localizedMessage ?: "") == "warehouse change") {
            // A cart that belongs to another warehouse is dropped from preferences so a fresh one
            // is used after the reload.
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            // The progress bar is hidden here because no reload follows. A null message is passed
            // to showErrorMsgs as an empty string.
            view.hideLinearProgressLoading()
            presenter.showMessagePop(presenter.showErrorMsgs(error.localizedMessage
                    ?: ""))
        }
    }

    private val presenter: CheckoutPresenter
        get() = action.presenter
    private val context: Context
        get() = presenter.context
}
