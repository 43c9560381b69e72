/*
 * Validates a guest sign-up form and, when it passes and a network is present, runs the sign-up
 * chain: sign up with the saved cart number, save the login, fetch the profile, then post and
 * store the firebase details. Checks run in this order: first name, last name, email, phone, then
 * password. The first one that fails shows its own message as a toast. The sign-up button is
 * disabled once the email passes. It is re-enabled on any later failure, and both consumers
 * re-enable it when the chain ends.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.validation.FormValidation
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class GuestSignUpViewAction(
    val presenter: OrderPresenter,
    val email: String,
    val phoneNumber: String,
    val password: String,
    val firstName: String?,
    val lastName: String?,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val warehouseId: Int

):MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        val emailValidation = FormValidation.validateEmail(email)
        val phoneValidation = FormValidation.validatePhone(phoneNumber)
        val passwordValidation = FormValidation.validatePassword(password)
        // Filled in by the firebase post step, read by the store step
        var storeFirebaseRequest=Ref.ObjectRef<PostFirebaseRequest>()
        // It starts as a default request, so the store step's non-null read finds an object even
        // before the post step replaces it.
        storeFirebaseRequest.element=PostFirebaseRequest()
        if (GlobalUtils.isNetworkAvailable(presenter.context)){
            // Null, empty or whitespace-only names are rejected here. The button has not been
            // disabled yet, so nothing needs re-enabling.
            if (firstName?.trim().isNullOrBlank() || firstName?.trim()?.length==0){
                view.showToast(presenter.context?.getString(R.string.first_name_required)!!)
            }else if (lastName?.trim().isNullOrBlank() || lastName?.trim()?.length==0) {
                view.showToast(presenter.context?.getString(R.string.last_name_required)!!)
            }else if (emailValidation.valid == true) {
                view.disableSignUpBtn()
                if (phoneValidation.valid == true) {
                    if (FormValidation.validatePassword(password).valid == true) {
                        view.showProgressBarInBtn()
                        var signUpRequest = SignUpRequest(firstName, lastName, email, phoneNumber, password)
                        // The analytics event is posted before the request, so it is logged even
                        // if sign-up fails.
                        presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Guest Sign Up", "Cart")
                        // Each flatMap step starts only after the previous Single succeeds. Any
                        // error skips straight to the error consumer.
                        presenter.signUpInteractor?.doGuestSignUp(signUpRequest,PreferenceUtils.getCartNumberFromPreference(presenter.context))
                            ?.flatMap(GuestSignUpLoginMapper(this,view))
                            ?.flatMap(GuestSignUpProfileMapper(this))
                            ?.flatMap(GuestSignUpFirebasePostMapper(this,storeFirebaseRequest))
                            ?.flatMap(GuestSignUpStoreFirebaseMapper(this,storeFirebaseRequest))
                            ?.getSubscription()?.subscribe(GuestSignUpSuccessConsumer(this,view), GuestSignUpErrorConsumer(this,view))

                    } else {
                        view?.enableSignUpBtn()
                        view?.showToast(passwordValidation.msg)
                    }
                }else {
                    view?.enableSignUpBtn()
                    view?.showToast(phoneValidation.msg)
                }
            }else {
                view?.enableSignUpBtn()
                view?.showToast(emailValidation.msg)
            }

        }else{
            view.showToast(presenter.context?.getString(R.string.error_no_network)!!)
        }
    }
}
