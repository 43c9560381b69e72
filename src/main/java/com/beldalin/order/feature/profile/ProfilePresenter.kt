/*
 * Drives the profile screen: it reads the stored config, gets a bearer token, fetches the profile
 * from the network, saves it locally and hands both profile and config to the view. Without a
 * network connection it shows the locally saved profile instead. Logout and account deletion
 * follow the same chain: get a token, log a screen event, then make the call. The interactors and
 * the disposable container are built in attachView, so attachView must run before any other
 * method. A failure whose message equals the session-expired text makes the view clear its data
 * and reload instead of showing an error.
 */
package com.beldalin.order.feature.profile

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ProfilePresenter(var context: Context) :
    BasePresenter<ProfileView>() {
    /**
     * Both interactors are null until attachView builds them, so every call on them goes through a
     * safe call.
     */
    private var profileInteractor: ProfileInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: ProfileView) {
        super.attachView(view)
        profileInteractor = ProfileInteractor()
        mainInteractor = MainInteractor()
        // Each attach replaces the container with a new one, and the two profile-loading methods
        // add their subscriptions to it.
        compositeDisposable = CompositeDisposable()
    }
    fun getProfile(
        eventLogs: EventLogs,
        profileActivity: Activity,
        txvName: View
    ) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                view.showSkeletonLoading()
                // This is a default placeholder. The first flatMap overwrites it with the stored
                // config before the success consumer reads it, so the view gets the loaded config
                // and not this default.
                var configResponse = ConfigResponse()
                getConfigsFromDb(view.getAppDatabase())
                    .flatMap { response ->
                        configResponse = response
                        // This is the token stage, and its emitted value becomes the bearer header
                        // in the next step.
                        mainInteractor?.getToken(
                            view.getAppDatabase(),
                            context,
                            eventLogs,
                            profileActivity,
                            txvName,
                            "Profile"
                        )
                    }
                    .flatMap { response ->
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(profileActivity),
                            "Profile",
                            profileActivity,
                            txvName,
                            "View Profile"
                        )
                        // A "View Profile" event is logged before the fetch, and the token gets
                        // the "Bearer " prefix to form the authorization value.
                        profileInteractor?.getProfile("Bearer $response")
                    }
                    .flatMap { response ->
                        PreferenceUtils.saveProfileId(context, response.id ?: 0)
                        // The profile id is stored first, as 0 when the response has none. Then
                        // the profile is saved, and the success consumer receives what
                        // saveProfileToDb emits.
                        profileInteractor?.saveProfileToDb(
                            response,
                            view.getAppDatabase()
                        )?.getSubscription()
                    }?.getSubscription()
                    ?.subscribe(Consumer { response ->
                        view.hideSkeletonLoading()
                        // The profile counts as unsaved only when both names are null. For
                        // example, firstName "A" with lastName null is still marked saved.
                        if ((response.firstName == null) && (response.lastName == null)) {
                            PreferenceUtils.isProfileSaved(context, false)
                        } else {
                            PreferenceUtils.isProfileSaved(context, true)
                        }
                        view.populateProfileDetailsInView(response, configResponse)
                    }, Consumer { e ->
                        if (e.localizedMessage == "Session Expired! Please login to continue."){
                            // The match is an exact string comparison, so any other message, or
                            // none at all, goes to the error dialog branch. The skeleton loading
                            // is not hidden on this path.
                            view. clearAllDataAndRelaodApp()
                        } else {
                            view.hideSkeletonLoading()
                            view.showErrorDialog(
                                showErrorMsgs(
                                    e.localizedMessage
                                        ?: ""
                                )
                            )
                        }
                    })?.let {
                        // Adding the subscription to the presenter's container lets it be disposed
                        // together with the others.
                        compositeDisposable?.add(
                            it
                        )
                    }
            } else {
                // When offline, the profile comes from local storage and a no-network toast is
                // shown, with no token request or network call.
                getProfileFromDb()
                view.showToast(context.getString(R.string.error_no_network))
            }
        }
    }


    fun getProfileFromAPiOrDb(
        eventLogs: EventLogs,
        profileActivity: Activity,
        txvName: View
    ) {
        // This simply delegates, because getProfile already decides between the network and local
        // storage.
        getProfile(eventLogs, profileActivity, txvName)

    }

    fun getProfileFromDb() {
        ifViewAttached { view ->
            view.showSkeletonLoading()
            var configResponse = ConfigResponse()
            getConfigsFromDb(view.getAppDatabase())
                .flatMap { response ->
                    configResponse = response
                    // This reads the profile that getProfile's last step saved, and the config is
                    // captured first for the same reason as in getProfile.
                    profileInteractor?.getProfileFromDb(view.getAppDatabase())
                }
                ?.getSubscription()
                ?.subscribe(Consumer { signUpResponse: SignUpResponse? ->
                    view.hideSkeletonLoading()
                    view.populateProfileDetailsInView(
                        signUpResponse!!,
                        configResponse
                    )
                }, Consumer { e ->
                    view.hideSkeletonLoading()
                    // A fixed message is used when the error carries no localized message.
                    view.showToast(e.localizedMessage ?: "Something went wrong.")
                })?.let { compositeDisposable?.add(it) }
        }
    }


    fun doLogout(
        eventLogs: EventLogs,
        profileActivity: Activity,
        txvName: View
    ) {
        ifViewAttached { view ->
            view.showLinearProgressLoading()
            // This is the same token step as in getProfile. If mainInteractor is null, the whole
            // chain evaluates to null and no request is made.
            mainInteractor?.getToken(
                view.getAppDatabase(),
                context,
                eventLogs,
                profileActivity,
                txvName,
                "Profile"
            )
                ?.flatMap { response ->
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(profileActivity),
                        "Profile",
                        profileActivity,
                        txvName,
                        "View Profile"
                    )
                    // The same "View Profile" event as the profile load is logged before logout is
                    // called with the bearer header.
                    profileInteractor?.doLogout("Bearer $response")
                }
                ?.getSubscription()
                ?.subscribe(Consumer { response ->
                    view.hideLinearProgressLoading()
                    // Success hands off to clearAllRestartApp, which is a different view call from
                    // the clearAllDataAndRelaodApp used for an expired session.
                    view.clearAllRestartApp()
                }, Consumer { e ->
                    if (e.localizedMessage =="Session Expired! Please login to continue."){
                        view. clearAllDataAndRelaodApp()
                    } else {
                        view.hideLinearProgressLoading()
                        view.showMessagePop(
                            showErrorMsgs(
                                e.localizedMessage
                                    ?: ""
                            )
                        )
                    }
                })
        }

    }

    fun doDeleteUsers(
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached { view ->
            view.showLinearProgressLoading()
            mainInteractor?.getToken(
                view.getAppDatabase(),
                context,
                eventLogs,
                activity,
                txvView,
                "Profile"
            )?.flatMap { token ->
                eventLogs.screenEvent(
                    eventLogs.getCreateEvent(activity),
                    "Profile",
                    activity,
                    txvView,
                    "View Profile"
                )
                // Deletion uses the same bearer header. Both success and an expired session end in
                // hiding the progress bar and clearAllDataAndRelaodApp.
                profileInteractor?.deleteUsers("Bearer $token")
            }?.getSubscription()?.subscribe(Consumer { response ->
                view.hideLinearProgressLoading()
                view.clearAllDataAndRelaodApp()
            }, Consumer { e ->
                if (e.localizedMessage =="Session Expired! Please login to continue."){
                    view.hideLinearProgressLoading()
                    view. clearAllDataAndRelaodApp()
                } else {
                    view.hideLinearProgressLoading()
                    // Any other failure keeps the user on the screen and shows the message from
                    // showErrorMsgs in a pop-up, with an empty string passed when the error has no
                    // message.
                    view.showMessagePop(
                        showErrorMsgs(
                            e.localizedMessage
                                ?: ""
                        )
                    )
                }
            })
        }
    }
}
