/*
 * Error end of the guest cart chain. Each branch either clears the stored cart number and reloads
 * the app, or shows a popup and ends the skeleton loading.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

/**
 * Routes a failed guest-cart load by its message text, as the logged-in cart load does.
 */
class GuestCartErrorConsumer(val action: GuestCartViewAction, val view: OrderView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val context = action.presenter.context
        val message = error.localizedMessage ?: ""
        // The message is cut at its first "400": "Store closed 400" shows as "Store closed ".
        if (message.contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp((error.localizedMessage ?: context.getString(R.string.city_currently_closed,
                PreferenceUtils.getWarehouseTitleFromPref(context))).substringBefore("400"))
        } else if (message == "warehouse change") {
            // Clearing the stored cart number means the next cart request names no cart.
            PreferenceUtils.saveCartNumberToPreference(context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            view.showErrorDialog(action.presenter.showErrorMsgs(message))
            view.hideSkeletonLoading()
        }
    }
}
