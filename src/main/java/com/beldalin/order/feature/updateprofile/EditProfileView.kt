/*
 * Callbacks from EditProfilePresenter: progress around each server call, a loaded or uploaded
 * profile, and a finished save.
 */
package com.beldalin.order.feature.updateprofile

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.SignUpResponse

interface EditProfileView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showProfile(profile: SignUpResponse)
    fun onProfileUpdated(profile: SignUpResponse)
}
