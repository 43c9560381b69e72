/*
 * Reacts to a failure while reading addresses or payment methods from the database. An expired
 * session reloads the app; any other error becomes a toast.
 */
package com.beldalin.order.feature.checkout

import android.content.Context

import io.reactivex.functions.Consumer

internal class LoadAddressErrorHandler(private val action: LoadAddressAndPaymentAction, private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            // The skeleton is hidden after the toast because no reload follows in this branch.
            view.showToast(presenter.showErrorMsgs(error.localizedMessage ?: ""))
            view.hideSkeletonLoading()
        }
    }

    private val presenter: CheckoutPresenter
        get() = action.presenter
    private val context: Context
        get() = presenter.context
}
