/*
 * Wraps profile calls to the API and to the local Room database as RxJava Singles. Each network
 * method subscribes to an apiService call through getSubscription inside Single.create. It turns
 * the HTTP response into a single emission: the body data on success, otherwise a Throwable whose
 * message depends on the status code (401, 500, or text from getErrorMessage). The database
 * methods close the AppDatabase they receive once their work ends.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.DeleteResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class ProfileRepository : BaseRepository() {

    /**
     * Success needs non-null body data. The status code is checked only when that data is missing,
     * so a 2xx reply with an empty data field still fails, through the else branch and
     * getErrorMessage.
     */
    fun getUserProfile(accessToken: String): Single<SignUpResponse> {
        return Single.create {
            // Transport failures reach the second lambda and are wrapped in a new plain Throwable,
            // so subscribers get only the message, not the original exception type or stack.
            apiService?.getProfile(accessToken)?.getSubscription()?.subscribe({ response ->
                val userProfile = response.body()?.data

                if (userProfile != null) {
                    it.onSuccess(userProfile)
                } else {
                    when {
                        response.code() == 401 ->
                            it.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 ->
                            it.onError(Throwable("Error in Server"))
                        else -> {
                            // A missing error body becomes an empty string, so getErrorMessage is
                            // always called with text; for example, a 404 with no body passes ""
                            // to it.
                            val error = response.errorBody()?.string() ?: ""
                            val jsonError = getErrorMessage(error)
                            it.onError(Throwable(jsonError))
                        }
                    }
                }
            }, { error ->
                it.onError(Throwable(error.localizedMessage))
            })
        }
    }


    /**
     * Emits the body's data when it is present; otherwise the error of the status, as in
     * getUserProfile.
     */
    fun postDeleteUsers(accessToken: String): Single<DeleteResponse> {
        return Single.create {
            // The let block runs only when data is non-null, so the throw inside it is not
            // reached. The elvis branch handles the null-data case with the same status mapping,
            // written as one if chain.
            apiService?.postDeleteUsers(accessToken)
                ?.getSubscription()?.subscribe({ response ->
                    response?.body()?.data?.let { data ->
                        it.onSuccess(
                                response.body()?.data ?: throw NullPointerException()
                                )
                    } ?: it.onError(Throwable(if (response.code() == 401) "Session Expired! Please login to continue."
                        else if (response.code() == 500) "Error in Server"
                        else getErrorMessage(response.errorBody()?.string() ?: "")))

                }, { error ->
                it.onError(Throwable(error.localizedMessage))
            })?.isDisposed
        }
    }



    /**
     * The save runs only on subscription, and the result is always the signUpResponse passed in,
     * even when appDatabase is null.
     */
    fun saveSignUpResponseToDb(
        signUpResponse: SignUpResponse, appDatabase: AppDatabase?
    ): Single<SignUpResponse> {
        return Completable.fromAction {
            appDatabase?.appDao()?.saveProfileToDb(signUpResponse)
            // The close sits inside the same action, right after the save, so it is also deferred
            // until subscription and runs on the thread that subscribes.
            appDatabase?.close()
        }.toSingleDefault(signUpResponse)
    }

    /**
     * The database is closed before emitting on both the success and the error path, so the
     * instance is closed whichever way the DAO query ends.
     */
    fun getProfileFromDb(appDatabase: AppDatabase?): Single<SignUpResponse> {
        return Single.create {
            appDatabase?.appDao()?.getProfileFromDb()?.getSubscription()?.subscribe({ data ->
                appDatabase.close()
                it.onSuccess(data)
            }, { error ->
                appDatabase?.close()
                it.onError(Throwable(error.localizedMessage))
            })
        }
    }

    /**
     * Every 2xx status (the server answers 204) is success; 401, 500 and other failures map to the same errors
     * as getUserProfile.
     */
    fun doLogout(accessToken: String): Single<String> {
        return Single.create {
            apiService?.doLogout(accessToken)?.getSubscription()?.subscribe({ response ->
                if (response.isSuccessful){
                    // Both branches emit the same text, so a 200 and a 204 give the same result.
                    when {
                        response?.code() == 204 ->
                            it.onSuccess("Logged Out Successfully.")
                        else -> it.onSuccess("Logged Out Successfully.")
                    }
                }else{
                    when {
                        response.code() == 401 ->
                            it.onError(Throwable("Session Expired! Please login to continue."))

                        response.code() == 500 ->
                            it.onError(Throwable("Error in Server"))

                        else -> {
                            val error = response.errorBody()?.string() ?: ""
                            val jsonError = getErrorMessage(error)
                            it.onError(Throwable(jsonError))
                        }
                    }
                }

            }, { error ->
                it.onError(Throwable(error.localizedMessage))

            })

        }
    }

    /**
     * GET profile/show, answered like getUserProfile.
     */
    fun showProfile(accessToken: String): Single<SignUpResponse> {
        return Single.create {
            apiService?.showProfile(accessToken)?.getSubscription()?.subscribe({ response ->
                val userProfile = response.body()?.data
                // Branch order matters: present data wins before any status check, so a 401 or 500
                // is reported only when data is null.
                when {
                    userProfile != null -> it.onSuccess(userProfile)
                    response.code() == 401 -> it.onError(Throwable("Session Expired! Please login to continue."))
                    response.code() == 500 -> it.onError(Throwable("Error in Server"))
                    else -> it.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, { error ->
                it.onError(Throwable(error.localizedMessage))
            })
        }
    }

    /**
     * PATCH profile with the changed fields (first_name, last_name, email, mobile_number).
     */
    fun updateProfile(accessToken: String, body: Map<String, Any?>): Single<SignUpResponse> =
        result(apiService?.updateProfile(accessToken, body = getGlobalUtils(request = body))) { it?.data }

    /**
     * POST profile/image with the picture as the multipart part "image".
     */
    fun postProfileImage(accessToken: String, image: File): Single<SignUpResponse> =
        result(apiService?.postProfileImage(accessToken, image = MultipartBody.Part.createFormData("image", image.name,
            image.asRequestBody("image/*".toMediaTypeOrNull())))) { it?.data }

    /**
     * POST profile/change-password with oldPassword, newPassword and confirmPassword.
     */
    fun changePassword(accessToken: String, body: Map<String, String>): Single<String> =
        result(apiService?.changePassword(accessToken, body = getGlobalUtils(request = body))) { "success" }
}
