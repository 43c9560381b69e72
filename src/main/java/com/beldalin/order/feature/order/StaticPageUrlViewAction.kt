/*
 * Reads configs from the view's database and passes them to the URL consumer, or to the API
 * fallback on error. The subscription joins the presenter's composite disposable.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class StaticPageUrlViewAction(
    val presenter: OrderPresenter,
    val text: String
) : MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        presenter.getConfigsFromDb(view.appDatabase).getSubscription()?.subscribe(
            StaticPageUrlConsumer(this,view),
            StaticPageErrorConsumer(this)
        )?.also { presenter.compositeDisposable?.add(it) }
    }
}
