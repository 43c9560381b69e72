/*
 * Wraps the login, token, cart-association and Firebase API calls and the local Room store in
 * RxJava Singles for callers. Login results are stamped with the current time, so getToken can
 * later compare issuedTime plus expiresIn against the clock. An expired or empty token goes
 * through the refresh-token call, and its result is saved back to the database before the new
 * access token is emitted. The logged-in flag in preferences decides whether a token is looked up
 * at all, and it is cleared whenever a refresh fails. The database helpers close the AppDatabase
 * they are given after use.
 */
package com.beldalin.order.feature.shared.repository

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.Locale

class MainRepository : BaseRepository() {

    fun doLogin(loginRequest: LoginRequest): Single<LoginResponse> {
        return Single.create { e ->
            apiService?.login(getGlobalUtils(loginRequest))?.getSubscription()
                ?.subscribe({
                    // Stamping issuedTime here is the starting point that isTokenValid measures
                    // expiry from.
                    it?.body()?.apply {
                        this.issuedTime = System.currentTimeMillis()
                    }
                    if (it?.body() != null) {
                        e.onSuccess(it.body()!!)
                    } else {
                        // A response without a body is reported with the message getErrorMessage
                        // parses from the error body, or from an empty string when there is none.
                        e.onError(Throwable(getErrorMessage(it?.errorBody()?.string() ?: "")))
                    }
                },
                    {
                        e.onError(Throwable(it.localizedMessage))
                    }
                )
        }
    }

    /**
     * Runs the DAO save, closes the database, then emits the same loginResponse so it can be
     * chained with flatMap, as the refresh path does. If appDatabase is null nothing is saved, but
     * the response is still emitted.
     */
    fun saveLoginResponseToDb(loginResponse: LoginResponse, appDatabase: AppDatabase?): Single<LoginResponse> {
        return Completable.fromAction {
            appDatabase?.appDao()?.saveLoginResponseToDb(loginResponse)
            appDatabase?.close()
        }.toSingleDefault(loginResponse)
    }

    /**
     * Closes the database on both success and failure before signalling the emitter. If
     * appDatabase or its DAO is null, nothing subscribes and the Single never emits.
     */
    fun getLoginResponseFromDb(appDatabase: AppDatabase?): Single<LoginResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getLoginResponseFromDb()?.getSubscription()
                ?.subscribe(
                    {
                        appDatabase.close()
                        e.onSuccess(it)
                    },
                    {
                        appDatabase?.close()
                        e.onError(Throwable(it.localizedMessage))
                    }
                )
        }
    }


    /**
     * Resolves a token in three layers. With no network it errors with the no-network string. When
     * not logged in it succeeds with an empty string. When logged in it reads the stored login and
     * either returns the still-valid token or refreshes it.
     */
    fun getToken(
        appDatabase: AppDatabase?,
        context: Context?,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        eventValue: String
    ): Single<String> {
        return Single.create { e ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                if (PreferenceUtils.getLoggedInStatus(context) == true) {
                    getLoginResponseFromDb(appDatabase).getSubscription()
                        ?.subscribe({ loginFromDb ->
                            if (isTokenValid(loginFromDb) && loginFromDb.accessToken != null && !loginFromDb.accessToken.isNullOrEmpty()) {
                                e.onSuccess(loginFromDb.accessToken ?: "")
                            } else {
                                getAccessTokenFromRefreshTokenApi(
                                    context,
                                    loginFromDb,
                                    e,
                                    appDatabase,
                                    eventLogs,
                                    activity,
                                    txvView,
                                    eventValue
                                )
                            }
                        }, {
                            // A read error whose message contains "empty" maps to the
                            // session-expired message. Any other read error maps to a generic one.
                            val err = (it.localizedMessage ?: "").lowercase(Locale.getDefault())
                            if (err.contains("empty")) {
                                e.onError(Throwable("Session Expired! Please login to continue."))
                            } else {
                                e.onError(Throwable("Something went wrong."))
                            }
                        })
                } else {
                    e.onSuccess("")
                }
            } else {
                e.onError(Throwable(context?.getString(R.string.error_no_network)))
            }
        }
    }


    /**
     * Builds a refresh_token grant from the stored row and logs a "Refresh Token" screen event
     * before the call. It returns nothing itself and only completes the caller's emitter e.
     */
    private fun getAccessTokenFromRefreshTokenApi(
        context: Context?,
        loginFromDb: LoginResponse,
        e: SingleEmitter<String>,
        appDatabase: AppDatabase?,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        eventValue: String
    ) {

        val loginRequest = LoginRequest(
            grantType = "refresh_token",
            refreshToken = loginFromDb.refreshToken
        )
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Refresh Token", activity, txvView, eventValue)
        apiService?.refreshTokenApiCall(body = getGlobalUtils(loginRequest))
            ?.flatMap {
                // An unsuccessful response or an empty body clears the logged-in flag, closes the
                // database and fails with session expired. A usable body is copied into a new
                // LoginResponse stamped with the current time and saved.
                if (it.isSuccessful) {
                    if (it.body() != null) {
                        return@flatMap saveLoginResponseToDb(
                            LoginResponse(
                                tokenType = it.body()?.tokenType,
                                expiresIn = it.body()?.expiresIn,
                                accessToken = it.body()?.accessToken,
                                refreshToken = it.body()?.refreshToken,
                                issuedTime = System.currentTimeMillis()
                            ),
                            appDatabase
                        ).getSubscription()
                    } else {
                        appDatabase?.close()
                        PreferenceUtils.saveLoggedInStatus(context, false)
                        return@flatMap Single.error(Throwable("Session Expired! Please login to continue."))
                    }
                } else {
                    appDatabase?.close()
                    PreferenceUtils.saveLoggedInStatus(context, false)
                    return@flatMap Single.error(Throwable("Session Expired! Please login to continue."))
                }
            }?.getSubscription()
            ?.subscribe({ saveToDba ->
                PreferenceUtils.saveLoggedInStatus(context, true)
                // The emitter receives the access token of the row just saved, after the logged-in
                // flag is set back to true.
                e.onSuccess(saveToDba.accessToken ?: "")
            }, {
                // Errors from the call, the save and the failing branches above all end here, so
                // the flag is cleared on every failure path.
                PreferenceUtils.saveLoggedInStatus(context, false)
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
    }


    /**
     * Example: issuedTime 1,000,000 ms with expiresIn 3600 gives an expiry of 4,600,000 ms, and
     * the token counts as valid only while the clock reads below that. A null expiresIn adds 0, so
     * the token expires as soon as the clock passes issuedTime.
     */
    private fun isTokenValid(loginResponse: LoginResponse): Boolean {
        val expiredTime = loginResponse.issuedTime + (loginResponse.expiresIn?.times(1000) ?: 0)
        return expiredTime > System.currentTimeMillis()
    }

    /**
     * Links the guest cart number stored in preferences to the logged-in account for the given
     * warehouse.
     */
    fun associateApiCall(
        warehouseId: Int, accessToken: String, context: Context?
    ): Single<String> {
        return Single.create { e ->
            val guestCart = PreferenceUtils.getCartNumberFromPreference(context)
            apiService?.associateGuestAndLogin(
                authorization = accessToken, warehouseId = warehouseId, cartNumber = guestCart
            )?.getSubscription()?.subscribe({
                // Among successful responses only 204 resolves, with an empty string; other codes
                // fall through to the error branches.
                if (it?.isSuccessful == true) {
                    val code = it.code()
                    if (code == 204) {
                        e.onSuccess("")
                    } else if (code == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (code == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        e.onError(Throwable(getErrorMessage(it.errorBody()?.string() ?: "")))
                    }
                } else if (it.code() == 401) {
                    e.onError(Throwable("Session Expired! Please login to continue."))
                } else {
                    e.onError(Throwable(getErrorMessage(it.errorBody()?.string() ?: "")))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }


    /**
     * Emits the literal "success" for any successful response, and otherwise the message parsed
     * from the error body.
     */
    fun storeFirebaseDetailPost(postFirebaseRequest: PostFirebaseRequest): Single<String> {
        return Single.create { e ->
            apiService?.postFirebaseDetail(body = getGlobalUtils(request = postFirebaseRequest))
                ?.getSubscription()?.subscribe(
                    {
                        if (it != null && it.isSuccessful)
                            e.onSuccess("success")
                        else e.onError(Throwable(getErrorMessage(it.errorBody()?.string() ?: "")))
                    },
                    {
                        e.onError(Throwable(it.localizedMessage))
                    }
                )
        }
    }
}
