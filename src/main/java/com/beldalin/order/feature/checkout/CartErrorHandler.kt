/*
 * Turns a failure from the cart-loading chain in GetCartAction into one of several view reactions,
 * picked by the error's localized message. The exact session and empty-cart messages are checked
 * first, then any message containing "400", then "warehouse change". Anything else falls back to
 * an error layout.
 */
package com.beldalin.order.feature.checkout

import android.content.Context

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class CartErrorHandler(val action: GetCartAction, private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // An expired session wipes local data and reloads the app instead of showing an error.
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if(error.localizedMessage == "Cart is empty"){
            view.showErrorMsgAndReloadApp(error.localizedMessage)
        }
        else if ((error.localizedMessage?:"").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp((error.localizedMessage ?: context.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(context))).substringBefore("400"))
        } else if ((error.localizedMessage?:"") == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            // Only this branch removes the skeleton, because the other branches reload the app.
            view.hideSkeletonLoading()
            view.showErrorLayout(action.presenter.showErrorMsgs(error.localizedMessage ?: "Something went wrong."))
        }
    }

    private val context: Context
        get() = action.presenter.context
}
