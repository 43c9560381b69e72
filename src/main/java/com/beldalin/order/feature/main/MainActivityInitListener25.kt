/*
 * An RxJava Consumer of Unit; accept does nothing with its value.
 */
package com.beldalin.order.feature.main

import io.reactivex.functions.Consumer

internal object MainActivityInitListener25 : Consumer<Unit>{
    override fun accept(t: Unit) {

    }
}
