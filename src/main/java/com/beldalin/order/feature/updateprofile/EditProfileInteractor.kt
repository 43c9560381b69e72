package com.beldalin.order.feature.updateprofile

import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.repository.ProfileRepository
import io.reactivex.Single

/**
 * Pass-through to ProfileRepository for the profile screens.
 */
class EditProfileInteractor {
    private val profileRepository = ProfileRepository()

    /**
     * GET profile/show; the token comes with its "Bearer " prefix.
     */
    fun showProfile(accessToken: String): Single<SignUpResponse> {
        return profileRepository.showProfile(accessToken)
    }
}
