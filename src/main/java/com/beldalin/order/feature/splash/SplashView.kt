package com.beldalin.order.feature.splash

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse

/**
 * What SplashPresenter's start chains report back. The loading screen (LoadingView) and the main
 * screen (MainView) run those chains, so both views extend this one.
 */
interface SplashView : BaseView {

    fun goToMainActivity()

    fun goToMainActivityAndShowCartCount(cartResponse: CartResponse)

    fun restartApp(warehouseTitle: String)

    fun showErrorMsgAndReloadApp(msg: String?)

    /**
     * Called once the first-launch warehouse lookup is done, whatever its outcome.
     */
    fun doOtherApiCalls()

    fun showUserGroupsInView(configResponse: ConfigResponse, signUpResponse: SignUpResponse)
}
