/*
 * Declares a generic success-or-failure handler; because it is contravariant in T, an
 * OnFinishListener<Any> can be used where an OnFinishListener<String> is expected.
 */
package com.beldalin.order.feature.shared.listener

interface OnFinishListener<in T> {

    fun onSuccess(value: T)

    fun onFailure(message: String)
}
