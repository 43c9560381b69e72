/*
 * Profile operations for the feature layer: fetching the user profile with an access token,
 * storing and reading it in Room, logging out and deleting the user. Each method returns the
 * repository's Single unchanged, so threading and error handling depend on the repository and the
 * caller.
 */
package com.beldalin.order.feature.profile

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.DeleteResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.repository.ProfileRepository

import io.reactivex.Single

/**
 * Thin pass-through to ProfileRepository, which holds the profile calls.
 */
class ProfileInteractor {
    private val profileRepository = ProfileRepository()

    fun getProfile(accessToken: String): Single<SignUpResponse> {
        return profileRepository.getUserProfile(accessToken)
    }

    fun saveProfileToDb(signUpResponse: SignUpResponse, appDatabase: AppDatabase?): Single<SignUpResponse> {
        return profileRepository.saveSignUpResponseToDb(signUpResponse, appDatabase)
    }

    fun getProfileFromDb(appDatabase: AppDatabase?): Single<SignUpResponse> {
        return profileRepository.getProfileFromDb(appDatabase)
    }

    /**
     * The logout result arrives as a plain String from the repository.
     */
    fun doLogout(accessToken: String): Single<String> {
        return profileRepository.doLogout(accessToken)
    }

    fun deleteUsers(accessToken: String): Single<DeleteResponse> {
        return profileRepository.postDeleteUsers(accessToken)
    }
}
