/*
 * Ignores the incoming string and returns the profile request made with the action's bearer token
 * as the next Single in the chain.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.SignUpResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AssociateProfileFunction(
    private val action: AssociateApiCallAction
) : Function<String, Single<SignUpResponse>> {
    override fun apply(it: String): Single<SignUpResponse>? = action.presenter.profileInteractor?.getProfile(action.bearerToken)
}
