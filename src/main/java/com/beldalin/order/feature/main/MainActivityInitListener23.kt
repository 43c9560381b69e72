/*
 * An RxJava Consumer of Unit whose accept ignores every emission.
 */
package com.beldalin.order.feature.main

import io.reactivex.functions.Consumer

internal object MainActivityInitListener23 : Consumer<Unit> {
    override fun accept(t: Unit) {

    }
}
