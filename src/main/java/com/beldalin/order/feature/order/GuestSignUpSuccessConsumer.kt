/*
 * Completes a successful guest sign-up: it restores the button, closes both bottom sheets, flags
 * the app for reload, shows a success toast and opens checkout.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class GuestSignUpSuccessConsumer(val action: GuestSignUpViewAction,
                                 val view: OrderView
):Consumer<String> {
    override fun accept(t: String) {
        view?.enableSignUpBtn()
        view?.hideProgressBarInBtn()
        // The cart number read for the sign-up request is no longer kept.
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context,"")
        view?.collapseSignUpBottomSheet()
        view?.collapseLoginBottomSheet()
        PreferenceUtils.saveToReloadAPp(true, action.presenter.context)
        view?.showToast(action.presenter.context.getString(R.string.login_success))

        view?.goToCheckoutActivity()

    }
    }
