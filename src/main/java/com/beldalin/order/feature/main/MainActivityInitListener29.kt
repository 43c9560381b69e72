/*
 * An RxJava Consumer of Unit that ignores each value it accepts.
 */
package com.beldalin.order.feature.main

import io.reactivex.functions.Consumer

internal object MainActivityInitListener29 : Consumer<Unit>{
    override fun accept(t: Unit) {

    }
}
