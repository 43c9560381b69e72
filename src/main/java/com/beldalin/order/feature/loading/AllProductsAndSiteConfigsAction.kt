package com.beldalin.order.feature.loading

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.splash.SplashPresenter
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * The start chain lives in SplashPresenter; this action runs it for the loading screen. On a first
 * launch with a known device location the closest warehouse is looked up first (the view then
 * calls getWarehouse again); a logged-in user gets the chain with token and profile; anyone else
 * the guest chain.
 */
class AllProductsAndSiteConfigsAction(
    val presenter: LoadingPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val accessToken: String,
    val warehouseId: Int,
    val page: Int
) : MvpBasePresenter.ViewAction<LoadingView> {

    override fun run(view: LoadingView) {
        val splashPresenter = SplashPresenter(presenter.context)
        splashPresenter.attachView(view)
        // Disposed together with the loading presenter's own work.
        splashPresenter.compositeDisposable?.let { presenter.compositeDisposable?.add(it) }
        val location = if (PreferenceUtils.getIsFirstLaunch(presenter.context)) lastKnownLocation() else null
        // the lookup is the first launch's only, with or without the location: later the chosen city stays
        PreferenceUtils.saveIsFirstLaunch(presenter.context, false)
        when {
            location != null ->
                splashPresenter.getClosestLocationWarehouse(location.latitude.toString(), location.longitude.toString())
            PreferenceUtils.getLoggedInStatus(presenter.context) == true ->
                splashPresenter.getCartAndProdAndSiteConfigs(warehouseId, page, eventLogs, activity, txvView)
            else ->
                splashPresenter.getAllProductsAndSiteConfigs(accessToken, warehouseId, page, eventLogs, activity, txvView)
        }
    }

    private fun lastKnownLocation(): Location? {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }
}
