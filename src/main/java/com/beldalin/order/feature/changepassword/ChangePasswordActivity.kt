/*
 * Runs the change-password flow in the activity itself. A bare BasePresenter serves only for its
 * error-message formatting. Local validation comes first, then a token fetch through
 * MainInteractor, then the request through EditProfileInteractor. A progress bar spans the network
 * part. Success shows a dialog whose OK closes the screen, a session-expired error resets the app,
 * and any other error shows a formatted message.
 */
package com.beldalin.order.feature.changepassword

import android.os.Bundle
import android.view.MenuItem
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.updateprofile.EditProfileInteractor
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.constants.StringConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.validation.FormValidation
import kotlinx.android.synthetic.main.activity_change_password.*

/**
 * Checks the three fields with FormValidation.changePassword, then POST profile/change-password.
 */
class ChangePasswordActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    // The plain BasePresenter holds no screen logic here; it supplies showErrorMsgs for the error
    // path.
    override fun createPresenter() = BasePresenter<BaseView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(toolBar)
        title = getString(R.string.change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        btnChangePassword.setOnClickListener {
            hideKeyboard(it)
            changePassword(edtOldPassword.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword.text.toString())
        }
    }

    private fun changePassword(old: String, new: String, confirm: String) {
        val validation = FormValidation.changePassword(old, new, confirm)
        // Returning showMessagePop's result ends the method on failed validation, so no progress
        // bar or request starts. valid is compared with true, so a null valid also counts as
        // invalid.
        if (validation.valid != true) return showMessagePop(validation.msg)
        prbChangePassword.viewVisible()
        // The token Single runs first; flatMap receives the raw token and adds the Bearer prefix
        // itself before sending the three fields as a map.
        MainInteractor().getToken(appDatabase, this, EventLogs.getInstance(), this, btnChangePassword, LogConstants.changePassword)
            .flatMap { EditProfileInteractor().changePassword("Bearer $it", mapOf("oldPassword" to old, "newPassword" to new, "confirmPassword" to confirm)) }
            .getSubscription()?.subscribe({
                prbChangePassword.viewGone()
                showMessagePop(StringConstants.passwordChangeSuccess, object : DialogListener {
                    override fun onOkClicked() = finish()
                })
            }, {
                prbChangePassword.viewGone()
                // The exact session-expired text clears all data and reloads the app. Every other
                // error, or an empty one when there is no message, is formatted by the presenter.
                if (it.localizedMessage == "Session Expired! Please login to continue.") clearAllDataAndRelaodApp()
                else showMessagePop(presenter.showErrorMsgs(it.localizedMessage ?: ""))
            })?.let { compositeDisposable?.add(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    // Errors routed through showErrorDialog appear in the same popup as validation messages.
    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)
}
