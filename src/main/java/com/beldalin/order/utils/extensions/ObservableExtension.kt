/*
 * Passes only the first item in each timeInSeconds window; a null receiver yields null.
 */
package com.beldalin.order.utils.extensions

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

fun <T> Observable<T>?.throttle(timeInSeconds: Long = 1): Observable<T>? {
    return this?.throttleFirst(timeInSeconds, TimeUnit.SECONDS)
}
