/*
 * View helpers that tolerate null: each setter does nothing on a null view, and isVisible reports
 * false for null. The plain functions at the end only forward to the extensions.
 */
package com.beldalin.order.utils.extensions

import android.os.Handler
import android.view.View

fun View?.enableView() {
    this?.isEnabled = true
}

fun View?.disableView() {
    this?.isEnabled = false
}

fun View?.disableForTwoSeconds() {
    this?.disableView()
    // The no-argument Handler binds to the calling thread's Looper, so call this on the main
    // thread; the view is re-enabled after the delay even if something else disabled it meanwhile.
    Handler().postDelayed({ this?.enableView() }, 2000)
}

fun View?.disableForThreeSeconds() {
    this?.disableView()
    Handler().postDelayed({ this?.enableView() }, 3000)
}


fun View?.viewVisible() {
    this?.visibility =  View.VISIBLE
}

fun View?.viewInVisible() {
    this?.visibility =  View.INVISIBLE
}

fun View?.viewGone() {
    this?.visibility =  View.GONE
}

fun View?.isVisible(): Boolean {
    return this != null && this.visibility == View.VISIBLE
}

// The same three as plain functions, for the callers that write viewGone(view)
@JvmName("viewVisibleOf")
fun viewVisible(view: View?) = view.viewVisible()

@JvmName("viewInVisibleOf")
fun viewInVisible(view: View?) = view.viewInVisible()

@JvmName("viewGoneOf")
fun viewGone(view: View?) = view.viewGone()
