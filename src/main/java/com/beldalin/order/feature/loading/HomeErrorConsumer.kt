/*
 * Even after a home-load failure the main screen opens, and the presenter's formatted error
 * message is toasted.
 */
package com.beldalin.order.feature.loading

import io.reactivex.functions.Consumer

class HomeErrorConsumer(private val owner: HomeViewAction, private val view: LoadingView): Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        view.goToMainActivity()
        view.showToast(owner.presenter.showErrorMsgs(e?.localizedMessage ?: ""))
    }
}
