/*
 * Converts between pixels and density-independent pixels using the context's display density,
 * truncating the result toward zero. The plain functions at the end only forward to the
 * extensions.
 */
package com.beldalin.order.utils.extensions

import android.content.Context

/**
 * A null receiver yields 0, and a missing context or density returns the input unchanged; for
 * example, 300 px at density 3.0 gives 100.
 */
fun Int?.toDpFromPx(context: Context?): Int {
    this?.let {
        context?.let { ctx ->
            val density = ctx.resources?.displayMetrics?.density
            val dp = density?.let { dens -> (it / dens).toInt() }
            return dp?:it
        }
    }?: return this?:0
}


fun Int?.toPxFromDp(context: Context?): Int {
    this?.let {
        context?.let { ctx ->
            val density = ctx.resources?.displayMetrics?.density
            // For example, 8 dp at density 2.75 gives 22.
            val px = density?.let { dens -> (it * dens).toInt() }
            return px?:it
        }
    }?: return this?:0
}

// The same two as plain functions, for the callers that write toPxFromDp(8, context)
@JvmName("toDpFromPxOf")
fun toDpFromPx(value: Int?, context: Context?) = value.toDpFromPx(context)

@JvmName("toPxFromDpOf")
fun toPxFromDp(value: Int?, context: Context?) = value.toPxFromDp(context)
