/*
 * Handles a failed guest sign-up: it restores the sign-up button, then resets the app or shows an
 * error dialog.
 */
package com.beldalin.order.feature.order

import io.reactivex.functions.Consumer

class GuestSignUpErrorConsumer(val action: GuestSignUpViewAction,
                               val view: OrderView):Consumer<Throwable> {
    override fun accept(error: Throwable) {
        view.hideProgressBarInBtn()
        view.enableSignUpBtn()
        // This needs an exact text match; a null message counts as empty and goes to the dialog.
        if ((error?.localizedMessage ?: "") == "Session Expired! Please login to continue.")
        {
            view?.clearAllDataAndRelaodApp()
        }else{

            view?.showErrorDialog(action.presenter.showErrorMsgs((error?.localizedMessage ?: "")))
        }
    }

}
