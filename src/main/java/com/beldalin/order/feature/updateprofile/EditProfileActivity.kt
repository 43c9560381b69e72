/*
 * Shows the passed-in profile at once, then asks the presenter to reload it from the server, which
 * calls showProfile again with the fresh copy. A gallery pick and the save button each hand work
 * to the presenter. The presenter reports back through showProfile after a load or an upload, or
 * through onProfileUpdated after a save. Every showProfile also resets the activity result, so the
 * profile shown last is the one the caller gets back.
 */
package com.beldalin.order.feature.updateprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import com.beldalin.order.R
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.constants.Constants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_edit_profile.*
import java.io.File

/**
 * Edits the name, email, mobile number and picture; the profile it ends with goes back to the
 * profile screen as "profileResponse" (request IntentConstants.editProfileIntentConstant).
 */
class EditProfileActivity : BaseActivity<EditProfileView, EditProfilePresenter>(), EditProfileView {
    /**
     * Holds the last profile shown; showProfile is its only writer.
     */
    private var profile: SignUpResponse? = null

    override fun createPresenter() = EditProfilePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setSupportActionBar(toolBar)
        title = getString(R.string.edit_profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without the extra, the fields stay empty until the server load returns.
        intent.getParcelableExtra<SignUpResponse>("profileResponse")?.let { showProfile(it) }
        // The button is passed on to the presenter's token request.
        presenter.showProfile(btnSaveProfile)
        imvProfileImage.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.GALLERY)
        }
        btnSaveProfile.setOnClickListener {
            hideKeyboard(it)
            // The fields are trimmed here, so the presenter validates and sends the trimmed
            // values.
            presenter.updateProfile(edtFirstName.text.toString().trim(), edtLastName.text.toString().trim(),
                edtEmail.text.toString().trim(), edtMobileNumber.text.toString().trim(), btnSaveProfile)
        }
    }

    /**
     * The picked picture is copied into the cache folder, then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == Constants.GALLERY && resultCode == Activity.RESULT_OK && uri != null) {
            // The name is fixed, so each pick overwrites the previous copy.
            val file = File(cacheDir, "profile_image.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            presenter.postProfileImage(file, btnSaveProfile)
        }
    }

    override fun showProfile(profile: SignUpResponse) {
        this.profile = profile
        edtFirstName.setText(profile.firstName)
        edtLastName.setText(profile.lastName)
        edtEmail.setText(profile.email)
        edtMobileNumber.setText(profile.mobileNumber)
        // A null or empty image leaves whatever picture the view already shows.
        if (!profile.image.isNullOrEmpty()) Picasso.get().load(profile.image).placeholder(R.drawable.placeholder).into(imvProfileImage)
        // The result is set on every show, so leaving with back after an upload still returns the
        // new picture.
        setResult(Activity.RESULT_OK, Intent().putExtra("profileResponse", profile))
    }

    override fun onProfileUpdated(profile: SignUpResponse) {
        showProfile(profile)
        showToast(getString(R.string.profile_updated))
        finish()
    }

    override fun showProgress() = prbEditProfile.viewVisible()

    override fun hideProgress() = prbEditProfile.viewGone()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts as back, and the super result is still returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)
}
