/*
 * Runs the login step of the order screen against the view it is handed. The credentials are
 * checked by the presenter and network access is confirmed. The login button is then locked,
 * progress is shown and an event is logged. Next, the interactor's login result is chained into
 * saving the warehouse id and storing the auth response in the app database. The stored result's
 * access token is passed on to the presenter's associate call, and any error restores the button
 * and shows a dialog.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Keeps the credentials, logging targets and warehouse id so that run can carry out the whole
 * login with any OrderView.
 */
internal class DoLoginAction(private val presenter: OrderPresenter,
                             private val userNameOrPhoneNum: String,
                             private val password: String,
                             private val eventLogs: EventLogs,
                             private val orderActivity: Activity,
                             private val btnLogin: View,
                             private val warehouseId: Int
): MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        if (presenter.validateLogin(userNameOrPhoneNum, password, view))
        {
            if (GlobalUtils.isNetworkAvailable(presenter.context))
            {
                // The button stays disabled until the chain ends, so repeated taps cannot start a
                // second login while one is in flight.
                view.disableLoginBtn()
                view.showLoginProgressLoading()
                // The user name or phone number and the password are sent with the client defaults.
                val loginRequest = LoginRequest(username = userNameOrPhoneNum, password = password)

                presenter.postEventEkLogs(eventLogs,orderActivity,btnLogin, "Login", "Cart")
                // The warehouse id is saved as 0 when the response has none, and the value emitted
                // by the database save is what the success handler receives.
                presenter.mainInteractor?.doLogin(loginRequest)?.flatMap { authDto ->
                        PreferenceUtils.saveWarehouseId(authDto.warehouseId ?: 0, presenter.context)
                        presenter.mainInteractor?.saveloginResponseToDb(authDto, view.getAppDatabase()).getSubscription()
            }.getSubscription()?.subscribe({
                // The warehouse id here comes from the constructor, not from the id just saved to
                // preferences.
                presenter.associateApiCall(warehouseId,"Bearer ${it?.accessToken}",eventLogs,orderActivity,btnLogin)
            }, {error->
                view.enableLoginBtn()
                // This undoes the locking and progress set before the request, so the user can
                // retry.
                view.hideLoginProgressLoading()
                view.showErrorDialog(presenter.showErrorMsgs(error.localizedMessage ?: ""))
            })?.let { presenter.compositeDisposable?.add(it) }

        } else {
            // If the network is down, nothing is sent and the button is left enabled.
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
        }
    }
}
