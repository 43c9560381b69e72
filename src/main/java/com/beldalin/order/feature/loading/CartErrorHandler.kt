/*
 * Reacts to a cart-loading failure by testing the throwable's localized message against fixed
 * texts from top to bottom, so the first match wins. An expired session clears all data and
 * reloads the app. Host, connection or read failures show the slow-network toast. A "400" message
 * or a "warehouse change" clears the saved cart number and reloads. Anything else is toasted
 * through the presenter.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import java.util.Locale

class CartErrorHandler (private val owner: CartViewAction, private val view: LoadingView?): Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        if(e!!.localizedMessage == "Session Expired! Please login to continue.")
        {
            view!!.clearAllDataAndRelaodApp()
        }
        else if((e.localizedMessage ?: "").contains("Unable to resolve host")){
            view?.showToast(owner.presenter.context?.getString(R.string.error_slow_network))
        }
        else if((e.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("failed to connect")){
            view?.showToast(owner.presenter.context?.getString(R.string.error_slow_network))
        }
        else if((e.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("read error")){
            view?.showToast(owner.presenter.context?.getString(R.string.error_slow_network))
        }
        else if((e.localizedMessage ?: "").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(owner.presenter.context, "")
            var title: String? = owner.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(owner.presenter.context))
            // This branch is only reached when the message contains "400", so the message is
            // non-null here and replaces the formatted title; substringBefore keeps the text
            // before the first "400", e.g. "Closed 400" becomes "Closed ".
            title = if ((e.localizedMessage) != null) e.localizedMessage else title
            view!!.showErrorMsgAndReloadApp(title?.substringBefore("400"))
        }
        else if((e.localizedMessage ?: "") == "warehouse change")
        {
            PreferenceUtils.saveCartNumberToPreference(owner.presenter.context, "")
            view!!.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        }
        else{
            view?.showToast(owner.presenter.showErrorMsgs(e.localizedMessage ?: ""))
        }
    }
}
