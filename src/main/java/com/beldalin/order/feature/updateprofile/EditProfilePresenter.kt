/*
 * Every server call goes through withToken, which shows progress, fetches a token, runs the call
 * with a "Bearer " prefix and stores the returned profile in the database. It then hands the
 * profile to a success callback or routes the error. Loading and uploading end in showProfile. A
 * save ends in onProfileUpdated, which also closes the screen.
 */
package com.beldalin.order.feature.updateprofile

import android.app.Activity
import android.view.View
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.validation.FormValidation
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Loads the profile (GET profile/show), saves the edited fields (PATCH profile) and a new picture
 * (POST profile/image); each saved profile is also kept in Room, as the profile screen keeps it.
 */
class EditProfilePresenter(val activity: Activity) : BasePresenter<EditProfileView>() {
    /**
     * Created in attachView, fresh for each attached view.
     */
    private var editProfileInteractor: EditProfileInteractor? = null
    private var mainInteractor: MainInteractor? = null
    val eventLogs: EventLogs = EventLogs.getInstance()

    override fun attachView(view: EditProfileView) {
        super.attachView(view)
        editProfileInteractor = EditProfileInteractor()
        mainInteractor = MainInteractor()
        // Each attach gets a new CompositeDisposable, which every withToken subscription joins.
        compositeDisposable = CompositeDisposable()
    }

    fun showProfile(btnView: View) = withToken(btnView, LogConstants.showProfile, { editProfileInteractor?.showProfile(it) }) { view, profile ->
        view.showProfile(profile)
    }

    fun updateProfile(firstName: String, lastName: String, email: String, mobileNumber: String, btnView: View) {
        ifViewAttached { view ->
            val failed = listOf(FormValidation.validateUser(firstName), FormValidation.validateEmail(email),
                FormValidation.validatePhone(mobileNumber)).firstOrNull { it.valid != true }
            if (failed != null) view.showMessagePop(failed.msg)
            else withToken(btnView, LogConstants.updateProfile, {
                editProfileInteractor?.updateProfile(it, mapOf("first_name" to firstName, "last_name" to lastName,
                    "email" to email, "mobile_number" to mobileNumber))
            }) { v, profile -> v.onProfileUpdated(profile) }
        }
    }

    /**
     * After an upload the screen only refreshes and stays open.
     */
    fun postProfileImage(image: File, btnView: View) = withToken(btnView, LogConstants.imageUpload,
        { editProfileInteractor?.postProfileImage(it, image) }) { view, profile -> view.showProfile(profile) }

    private fun withToken(btnView: View, event: String, call: (String) -> Single<SignUpResponse>?,
                          onSuccess: (EditProfileView, SignUpResponse) -> Unit) {
        ifViewAttached { view ->
            view.showProgress()
            // The event name is handed to the token request together with the button.
            mainInteractor?.getToken(view.appDatabase, activity, eventLogs, activity, btnView, event)
                ?.flatMap { call("Bearer $it") }
                ?.flatMap { ProfileInteractor().saveProfileToDb(it, view.appDatabase).getSubscription() }
                ?.getSubscription()
                ?.subscribe({
                    view.hideProgress()
                    onSuccess(view, it)
                }, {
                    view.hideProgress()
                    // Only this exact message clears all data and reloads the app. Any other error
                    // goes through showErrorMsgs and is shown in a popup, with a null message read
                    // as "".
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
