/*
 * Runs right after the guest sign-up call: it marks the user as logged in, then continues with the
 * Single that saves the login response to the view's database.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function

class GuestSignUpLoginMapper(val action: GuestSignUpViewAction,
                             val view: OrderView
):Function<LoginResponse, Single<LoginResponse>?> {
    override fun apply(t: LoginResponse): Single<LoginResponse>? {
        PreferenceUtils.saveLoggedInStatus(action.presenter.context, true)
        return action.presenter.mainInteractor?.saveloginResponseToDb(t, view.appDatabase)
            .getSubscription()
    }

}
