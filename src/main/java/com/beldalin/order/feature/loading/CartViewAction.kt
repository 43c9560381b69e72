/*
 * Starts the cart load when the presenter runs this action on the view: it gets a token, feeds it
 * through the cart token and cart response steps, and sends the result to CartSuccessConsumer or
 * the failure to CartErrorHandler.
 */
package com.beldalin.order.feature.loading

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class CartViewAction (val presenter: LoadingPresenter, private val eventLogs: EventLogs, private val activity: Activity, private val txvView: View): MvpBasePresenter.ViewAction<LoadingView> {
    @SuppressLint("CheckResult")
    override fun run(view: LoadingView) {
        // A holder that starts empty and is shared with CartTokenFunction.
        val token = Ref.ObjectRef<String>()
        token.element = ""
        // If mainInteractor is null, nothing is subscribed and neither consumer runs.
        presenter.mainInteractor?.getToken(view.getAppDatabase(),presenter.context,eventLogs,activity,txvView,"Dashboard")?.flatMap(CartTokenFunction(owner = this,token = token))?.flatMap(CartResponseFunction(owner = this,view = view))?.getSubscription()?.subscribe(CartSuccessConsumer(owner = this, view = view), CartErrorHandler(owner = this,view = view))?.let { presenter.compositeDisposable?.add(it) }
    }
}
