/*
 * Validates the typed email, then posts it through SignUpInteractor and reports the outcome in a
 * dialog. Validation and connectivity are checked before any request, and each of those failures
 * ends in a dialog that leaves the screen open. Only the dialog after a successful request closes
 * the activity on OK. The request's Disposable is held in compositeDisposable and disposed in
 * onDestroy, so a reply that arrives after the screen is gone is not delivered.
 */
package com.beldalin.order.feature.forgotpassword

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.signup.SignUpInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.validation.FormValidation
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_forgot_password.*

/**
 * Asks the server to mail a password-reset link (POST auth/forgot-password) to the given email.
 */
class ForgotPasswordActivity : AppCompatActivity() {
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setSupportActionBar(toolBar)
        title = getString(R.string.forgot_password_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The email is trimmed before it is validated and sent.
        btnSendResetLink.setOnClickListener { sendResetLink(edtEmail.text.toString().trim()) }
    }

    private fun sendResetLink(email: String) {
        val validation = FormValidation.validateLoginEmail(email)
        when {
            // valid is compared with true, so null counts as invalid; msg is the string resource
            // that gets shown.
            validation.valid != true -> showMessage(getString(validation.msg), false)
            !GlobalUtils.isNetworkAvailable(this) -> showMessage(getString(R.string.error_no_network), false)
            else -> {
                prbForgotPassword.viewVisible()
                SignUpInteractor().forgotPassword(email).getSubscription()?.subscribe({
                    prbForgotPassword.viewGone()
                    // The success text includes the address the link was requested for.
                    showMessage(getString(R.string.reset_link_sent, email), true)
                }, {
                    prbForgotPassword.viewGone()
                    showMessage(it.localizedMessage ?: "Something went wrong.", false)
                })?.let { compositeDisposable.add(it) }
            }
        }
    }

    // When thenClose is true, OK finishes the activity; when false, OK only dismisses the dialog.
    private fun showMessage(message: String, thenClose: Boolean) {
        CustomDialog.showMessagePop(this, message, object : DialogListener {
            override fun onOkClicked() {
                if (thenClose) finish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
