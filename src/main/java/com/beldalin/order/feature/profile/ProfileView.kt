/*
 * Screen callbacks for the profile flow: show the signed-up profile with the config, toggle a
 * skeleton and a linear loader, clear all and restart, take a LoginResponse that may be null, or
 * show an error and go back.
 */
package com.beldalin.order.feature.profile

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse

interface ProfileView : BaseView {
    fun populateProfileDetailsInView(profileResponse: SignUpResponse, configResponse: ConfigResponse)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun clearAllRestartApp()
    fun useAccessToken(loginResponse: LoginResponse?)
    fun showErrorAndGoBack()
}
