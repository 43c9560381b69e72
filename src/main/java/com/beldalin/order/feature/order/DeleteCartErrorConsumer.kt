package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class DeleteCartErrorConsumer(private val action: DeleteCartProductAction, private val orderView: OrderView) : Consumer<Throwable> {

    override fun accept(e: Throwable) {

        // The UI is restored before the error is classified, so the delete button never stays
        // disabled.
        orderView.enableDeleteBtn(action.position)
        orderView.hideLinearLoadingDots()

        // An exact session-expired message, or any "Unauthorized" one, clears data and reloads the
        // app with no dialog.
        if (e.localizedMessage == "Session Expired! Please login to continue." || (e.localizedMessage ?: "").contains("Unauthorized")) {
            orderView.clearAllDataAndRelaodApp()
            return
        }

        // Only the text before "400" is shown. For example, "Store closed 400" shows "Store closed
        // ".
        if ((e.localizedMessage ?: "").contains("400")) {
            // Save empty string in preference for cart size
            PreferenceUtils.saveCartNumberToPreference(action.context, "")
            orderView.showErrorMsgAndReloadApp((e.localizedMessage ?: action.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.context)))?.substringBefore("400"))
            return
        }

        if ((e.localizedMessage ?: "") == "warehouse change") {
            // Save empty string in preference for cart size
            PreferenceUtils.saveCartNumberToPreference(action.context, "")
            orderView.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            return
        }

        // Every other error, including a null message (read as ""), goes through showErrorMsgs.
        orderView.showErrorDialog(action.presenter.showErrorMsgs((e.localizedMessage ?: "")))
    }
}
