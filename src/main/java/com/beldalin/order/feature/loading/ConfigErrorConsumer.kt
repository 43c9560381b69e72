/*
 * Shows the network error popup for any config failure and ignores the throwable.
 */
package com.beldalin.order.feature.loading

import io.reactivex.functions.Consumer

class ConfigErrorConsumer (private val view: LoadingView): Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        view.showNetworkErrorPopup()
    }
}
