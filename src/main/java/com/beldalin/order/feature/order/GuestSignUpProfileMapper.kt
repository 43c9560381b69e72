/*
 * Fetches the new guest's profile, using the access token from the saved login response as a
 * Bearer token string; the result feeds the firebase post step.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single
import io.reactivex.functions.Function

class GuestSignUpProfileMapper(val action: GuestSignUpViewAction):Function<LoginResponse, Single<SignUpResponse>?> {
    override fun apply(t: LoginResponse): Single<SignUpResponse>? {
        return action.presenter.profileInteractor?.getProfile("Bearer " + t?.accessToken)
    }

}
