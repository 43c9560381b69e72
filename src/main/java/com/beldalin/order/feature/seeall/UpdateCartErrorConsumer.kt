/*
 * Turns a failure from the update-cart chain into a view reaction, chosen by the throwable's
 * localized message. The exact session-expiry text clears data and reloads the app. Any message
 * containing "400" clears the saved cart number and reloads with the text before it. "warehouse
 * change" reports a different warehouse. Anything else restores the row's quantity, shows a toast
 * and hides skeleton loading.
 */
package com.beldalin.order.feature.seeall

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class UpdateCartErrorConsumer(
    private val action: UpdateCartAction,
    private val view: SeeAllView
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        if (throwable?.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (throwable?.localizedMessage.orEmpty().contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            val errorMsg = action.presenter.context?.getString(
                R.string.city_currently_closed,
                PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)
            )
            // For a message "Item unavailable 400", substringBefore gives "Item unavailable " as
            // the shown text.
            view.showErrorMsgAndReloadApp(
                (throwable?.localizedMessage ?: errorMsg)?.substringBefore("400")
            )
        } else if (throwable?.localizedMessage.orEmpty() == "warehouse change")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        else {
            view.setPreviousQuantityOnError(action.previousQuantity, action.position)
            view.showToast(action.presenter.showErrorMsgs(throwable?.localizedMessage.orEmpty()))
            view.hideSkeletonLoading()
        }
    }
}
