/*
 * If reading configs from the database fails, this falls back to the API with the same page text.
 */
package com.beldalin.order.feature.order

import io.reactivex.functions.Consumer

class StaticPageErrorConsumer(val action: StaticPageUrlViewAction) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        action.presenter.getConfigFromApi(text = action.text)
    }

}
