/*
 * Validates a sign-up request, sends it, and later sends the activation code, reporting each step
 * to the attached SignUpView. Both flows share call(), which wraps the request in showProgress and
 * hideProgress and turns errors into a message. attachView must run before either flow, since it
 * creates the interactor and the disposable container.
 */
package com.beldalin.order.feature.signup

import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.validation.FormValidation
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Full sign-up: the form is checked field by field, POST auth/signup creates the account, and the
 * code sent by email activates it (POST activate/code).
 */
class SignUpPresenter : BasePresenter<SignUpView>() {
    private var signUpInteractor: SignUpInteractor? = null

    override fun attachView(view: SignUpView) {
        super.attachView(view)
        signUpInteractor = SignUpInteractor()
        compositeDisposable = CompositeDisposable()
    }

    fun signUp(request: SignUpRequest) {
        ifViewAttached { view ->
            val checks = listOf(FormValidation.validateUser(request.firstName), FormValidation.validateEmail(request.email),
                FormValidation.validatePhone(request.mobileNumber), FormValidation.validatePassword(request.password))
            // Checks run in list order (first name, email, phone, password), and only the first
            // failure is shown; a null valid flag counts as failed.
            val failed = checks.firstOrNull { it.valid != true }
            if (failed != null) view.showMessagePop(failed.msg)
            else call(view, signUpInteractor?.signUp(request)) { view.showActivation() }
        }
    }

    /**
     * An empty code is rejected locally with a string resource and no request is made; the
     * activity trims the input, so spaces alone count as empty.
     */
    fun activate(code: String) {
        ifViewAttached { view ->
            if (code.isEmpty()) view.showMessagePop(com.beldalin.order.R.string.activation_code_required)
            else call(view, signUpInteractor?.activateCode(code)) { view.onActivated() }
        }
    }

    private fun <T> call(view: SignUpView, single: Single<T>?, onSuccess: () -> Unit) {
        view.showProgress()
        single.getSubscription()?.subscribe({
            view.hideProgress()
            onSuccess()
        }, {
            view.hideProgress()
            // A null localizedMessage becomes an empty string before being passed to
            // showErrorMsgs.
            view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
        })?.let { compositeDisposable?.add(it) }
    }
}
