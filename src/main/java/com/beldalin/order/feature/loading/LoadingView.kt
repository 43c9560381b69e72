package com.beldalin.order.feature.loading

import com.beldalin.order.feature.splash.SplashView

/**
 * The loading screen runs the start chain of SplashPresenter, so it is a SplashView as well.
 */
interface LoadingView : SplashView {

    fun goToMainAndShowWarehouseInactiveMsg()

    fun setWarehoouseTitleAndGoToMain()

    fun showNetworkErrorPopup()

    fun getWarehouse()
}
