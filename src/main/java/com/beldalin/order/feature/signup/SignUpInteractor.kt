package com.beldalin.order.feature.signup

import com.beldalin.order.feature.shared.repository.SignUpRepository
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.repository.CheckoutRepository
import io.reactivex.Single

class SignUpInteractor {
    private val checkoutRepository = CheckoutRepository()

    /**
     * POST guest/auth/signup with the guest's cart number, so the new account takes over that
     * cart. The login that comes back is stamped with its receipt time, as a log-in is.
     */
    fun doGuestSignUp(signUpRequest: SignUpRequest, cartNumber: String?): Single<LoginResponse> =
        checkoutRepository.doGuestSignUp(signUpRequest, cartNumber)

    private val signUpRepository = SignUpRepository()

    /**
     * POST auth/signup; the account then waits for its activation code.
     */
    fun signUp(signUpRequest: SignUpRequest): Single<SignUpResponse> = signUpRepository.signUp(signUpRequest)

    fun activateCode(code: String): Single<SignUpResponse> = signUpRepository.activateCode(code)

    fun forgotPassword(email: String): Single<SignUpResponse> = signUpRepository.forgotPassword(email)
}
