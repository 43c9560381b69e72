/*
 * An RxJava Consumer of Unit whose accept body is empty.
 */
package com.beldalin.order.feature.main

import io.reactivex.functions.Consumer

internal object MainActivityInitListener27 : Consumer<Unit>{
    override fun accept(t: Unit) {

    }
}
