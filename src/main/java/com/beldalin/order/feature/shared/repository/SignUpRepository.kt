/*
 * Sends sign-up, the activation code and the password reset through result, with no token; each
 * body passes through getGlobalUtils, the last two as a one-key map. Each emits the body's data,
 * so a 2xx with null data fails like an error response.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single

/**
 * The account endpoints used before a log-in: sign-up, its activation code and the password reset.
 */
class SignUpRepository : BaseRepository() {

    fun signUp(signUpRequest: SignUpRequest): Single<SignUpResponse> =
        result(apiService?.signUp(getGlobalUtils(request = signUpRequest))) { it?.data }

    fun activateCode(code: String): Single<SignUpResponse> =
        result(apiService?.activateCodeApiCall(body = getGlobalUtils(request = mapOf("code" to code)))) { it?.data }

    fun forgotPassword(email: String): Single<SignUpResponse> =
        result(apiService?.forgotPasswordApiCall(body = getGlobalUtils(request = mapOf("email" to email)))) { it?.data }
}
