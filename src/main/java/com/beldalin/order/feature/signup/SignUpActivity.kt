/*
 * Collects the sign-up form, hands it to SignUpPresenter, and reacts to the presenter's callbacks.
 * It toggles a progress indicator, reveals the activation section and, after activation, closes on
 * the dialog's OK. BaseActivity gets the presenter from createPresenter, and both buttons only
 * forward input; the activity validates nothing itself.
 */
package com.beldalin.order.feature.signup

import android.os.Bundle
import android.view.MenuItem
import com.beldalin.order.R
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.activity_sign_up.*

/**
 * Creates an account from the main screen's login sheet; once the emailed code activates it, the
 * user goes back to log in.
 */
class SignUpActivity : BaseActivity<SignUpView, SignUpPresenter>(), SignUpView {

    override fun createPresenter() = SignUpPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view access below, since those properties resolve against
        // the inflated layout.
        setContentView(R.layout.activity_sign_up)
        setSupportActionBar(toolBar)
        title = getString(R.string.sign_up)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        btnSignUp.setOnClickListener {
            hideKeyboard(it)
            // Every field is trimmed except the password, so spaces typed into it are kept and
            // sent.
            presenter.signUp(SignUpRequest(edtFirstName.text.toString().trim(), edtLastName.text.toString().trim(),
                edtEmail.text.toString().trim(), edtMobileNumber.text.toString().trim(), edtPassword.text.toString()))
        }
        btnActivate.setOnClickListener { presenter.activate(edtActivationCode.text.toString().trim()) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like Back; super still runs, so the return value is whatever
        // the base class gives.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showProgress() = prbSignUp.viewVisible()

    override fun hideProgress() = prbSignUp.viewGone()

    override fun showActivation() {
        // Disabling sign-up once the account exists keeps the same form from sending a second
        // signup request while the activation code is awaited.
        btnSignUp.isEnabled = false
        lnlActivation.viewVisible()
    }

    override fun onActivated() = showMessagePop(getString(R.string.account_activated), object : DialogListener {
        override fun onOkClicked() = finish()
    })

    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)
}
