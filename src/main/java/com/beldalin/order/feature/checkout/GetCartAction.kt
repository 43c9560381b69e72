/*
 * Loads the current cart for the checkout screen. It gets a token, fetches the cart for the saved
 * warehouse, saves it to the local database, and hands it to ShowCartConsumer. Failures go to
 * CartErrorHandler. The Ref token holder is written by TokenToCartFunction, so the bearer value
 * exists only after that step runs.
 */
package com.beldalin.order.feature.checkout

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

internal class GetCartAction(
        val presenter: CheckoutPresenter,
        val toCallPmtAndDelivery: Boolean,
        val eventLogs: EventLogs,
        val activity: Activity,
        val btnView: View) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        view.hideErrorLayout()

        // The skeleton is shown only on a full load, and toCallPmtAndDelivery also tells
        // ShowCartConsumer how to display the result.
        if (toCallPmtAndDelivery) {
            view.showSkeletonLoading()
        }
        // Filled in with the bearer token by the chained step
        val token = Ref.ObjectRef<String>()
        token.element = ""
        // Read once, before any network work, so the whole request uses the same warehouse.
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        if (GlobalUtils.isNetworkAvailable(context)) {
            presenter.mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Checkout")?.flatMap(TokenToCartFunction(this, token, warehouseId))?.flatMap(CartResponseSaveFunction(this, view))?.getSubscription()?.subscribe(ShowCartConsumer(this, view), CartErrorHandler(this, view))
        } else {
            // Offline, an error layout is shown instead of the cart, and no token request is made.
            view.showErrorLayout(context.getString(R.string.error_no_network))
        }
    }

    private val context: Context
        get() = presenter.context
}
