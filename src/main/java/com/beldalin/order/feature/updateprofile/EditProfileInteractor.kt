/*
 * Forwards each profile call unchanged to its own ProfileRepository and returns the repository's
 * Single as is.
 */
package com.beldalin.order.feature.updateprofile

import java.io.File
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.repository.ProfileRepository
import io.reactivex.Single

/**
 * Pass-through to ProfileRepository for the profile screens.
 */
class EditProfileInteractor {
    /**
     * Each interactor gets a new repository, and the presenter builds a new interactor each time a
     * view attaches.
     */
    private val profileRepository = ProfileRepository()

    /**
     * GET profile/show; the token comes with its "Bearer " prefix.
     */
    fun showProfile(accessToken: String): Single<SignUpResponse> {
        return profileRepository.showProfile(accessToken)
    }

    fun updateProfile(accessToken: String, body: Map<String, Any?>): Single<SignUpResponse> =
        profileRepository.updateProfile(accessToken, body)

    fun postProfileImage(accessToken: String, image: File): Single<SignUpResponse> =
        profileRepository.postProfileImage(accessToken, image)

    /**
     * Only this call takes string-only values and yields a String instead of a profile.
     */
    fun changePassword(accessToken: String, body: Map<String, String>): Single<String> =
        profileRepository.changePassword(accessToken, body)
}
