/*
 * Updates a cart line's quantity and note as a deferred view action, run by the presenter once a
 * SeeAllView is attached. It first gets a token from the presenter's mainInteractor. It then
 * chains the token, save and line steps, which share the cartId and addToCartResponse holders. The
 * success or error consumer then reacts on the view. The resulting subscription is added to the
 * presenter's compositeDisposable.
 */
package com.beldalin.order.feature.seeall

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View

import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * previousQuantity and position are kept so UpdateCartErrorConsumer can roll the row back when the
 * request fails.
 */
class UpdateCartAction(
    val presenter: SeeAllPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val cartProductId: Int,
    val previousQuantity: Int,
    val position: Int
) : MvpBasePresenter.ViewAction<SeeAllView> {
    @SuppressLint("CheckResult")
    override fun run(view: SeeAllView) {
        // Shared between the chained steps, which fill them in as the request proceeds
        val cartId = Ref.ObjectRef<String>()
        // Starts empty and is passed to UpdateCartTokenFunction, so later steps see whatever cart
        // id that step put here.
        cartId.element = ""
        val addToCartResponse = Ref.ObjectRef<CartProduct>()
        // One placeholder instance is shared by the save, line and success steps, so each reads
        // what an earlier step left in it.
        addToCartResponse.element = CartProduct()
        // Each flatMap starts only after the previous step emits, so the save step runs after the
        // token step has had its chance to set cartId.
        presenter.mainInteractor?.getToken(
            view.getAppDatabase(), presenter.context, eventLogs, activity, txvView, "App Category"
        )
            ?.flatMap(UpdateCartTokenFunction(this, cartId))
            ?.flatMap(UpdateCartSaveFunction(this, addToCartResponse, view))
            ?.flatMap(UpdateCartLineFunction(this, addToCartResponse, view))
            .getSubscription()
            ?.subscribe(
                UpdateCartSuccessConsumer(view, addToCartResponse),
                UpdateCartErrorConsumer(this, view)
            )
            ?.let { presenter.compositeDisposable?.add(it) }
    }
}
