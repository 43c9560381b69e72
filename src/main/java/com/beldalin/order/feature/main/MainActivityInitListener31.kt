/*
 * An RxJava Consumer of Unit; each call to accept does nothing.
 */
package com.beldalin.order.feature.main

import io.reactivex.functions.Consumer

internal object MainActivityInitListener31 : Consumer<Unit> {
    override fun accept(t: Unit) {

    }
}
