/*
 * Callbacks the sign-up presenter drives: progress, showing the activation step, and activation
 * done.
 */
package com.beldalin.order.feature.signup

import com.beldalin.order.feature.shared.base.BaseView

interface SignUpView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showActivation()
    fun onActivated()
}
