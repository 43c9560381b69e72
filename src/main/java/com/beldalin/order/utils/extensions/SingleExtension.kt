/*
 * Helpers for RxJava Singles that all pass a null receiver through as null. getSubscription runs
 * the upstream work on the io pool and delivers its result on the Android main thread; the
 * property form and the plain-function form both call it.
 */
package com.beldalin.order.utils.extensions

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun <T> Single<T>?.getSubscription(): Single<T>? {
    return this?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
}

// The same as a property (single.subscription) and as a plain function (getSubscription(single))
@get:JvmName("subscriptionOf")
val <T> Single<T>?.subscription: Single<T>?
    get() = getSubscription()

@JvmName("getSubscriptionOf")
fun <T> getSubscription(single: Single<T>?): Single<T>? = single.getSubscription()

/**
 * Shifts the success signal by the given seconds; setTimer below does the same.
 */
fun <T> Single<T>?.setDelay(timeInSeconds: Long = 2): Single<T>? {
    return this?.delay(timeInSeconds, TimeUnit.SECONDS)
}

fun <T> Single<T>?.setTimer(timeInSeconds: Long = 2): Single<T>? {
    return this?.delay(timeInSeconds, TimeUnit.SECONDS)
}
