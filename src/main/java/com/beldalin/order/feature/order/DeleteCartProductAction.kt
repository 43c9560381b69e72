/*
 * Builds and starts the delete-cart chain on each run in this order: config, token and delete
 * call, cart reload, save to the database, and offer load. It ends in DeleteCartSuccessConsumer,
 * or in DeleteCartErrorConsumer on the first failure. Three Ref holders made per run carry the
 * config, the Bearer token and the reloaded cart between steps, so runs don't share state. Both
 * consumers re-enable the delete button and hide the dots that were set before subscribing.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Deletes one cart product, reloads the cart and offers, then redraws the list. position picks the
 * row whose delete button is re-enabled afterwards; a line with stock 0 shows the loading dots
 * instead.
 */
class DeleteCartProductAction(
    val presenter: OrderPresenter,
    val context: Context?,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val cartProductId: Int,
    val position: Int,
    val stock: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        // Offline, the method returns before any UI change, so no button is left disabled for a
        // consumer to re-enable.
        if (!GlobalUtils.isNetworkAvailable(context)) {
            view.showToast(context?.getString(R.string.error_no_network) ?: "")
            return
        }

        if (stock == 0) {
            view.showLinearLoadingDots()
        } else {
            view.disableDeleteBtn(position)
        }

        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()

        // Starts empty; DeleteCartTokenFunction sets it and DeleteCartViewFunction reads it, so
        // those two steps must stay in that order.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""

        val cartResponse = Ref.ObjectRef<CartResponse>()
        cartResponse.element = CartResponse()

        // The disposable is kept in compositeDisposable.
        presenter.getConfigsFromDb(view.getAppDatabase())
            .flatMap(DeleteCartConfigFunction(this, configResponse, view))
            .flatMap(DeleteCartTokenFunction(this, bearerToken))
            .flatMap(DeleteCartViewFunction(this, bearerToken))
            .flatMap(DeleteCartSaveFunction(this, view))
            .flatMap(DeleteCartOfferFunction(this, cartResponse))
            .getSubscription()
            ?.subscribe(DeleteCartSuccessConsumer(this, view, cartResponse, configResponse), DeleteCartErrorConsumer(this, view))?.let { disposable ->
                presenter.compositeDisposable?.add(disposable)
            }
    }
}
