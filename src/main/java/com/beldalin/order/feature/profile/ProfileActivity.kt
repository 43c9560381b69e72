/*
 * Shows the signed-in user's profile screen and routes taps on its rows to other screens. The
 * screen shows name, contact details, photo, loyalty points and level, and a tinted progress bar.
 * getProfile hands the request to ProfilePresenter, and the ProfileView methods here (skeleton and
 * linear loading, populateProfileDetailsInView, toasts, error dialogs, clearAllRestartApp) are how
 * results come back to the screen. Each populate call keeps the latest SignUpResponse and
 * ConfigResponse in fields. Those fields later feed the edit-profile and loyalty intents, and they
 * redraw the screen when an edit returns. Logout and account deletion ask for confirmation before
 * calling the presenter, and pull-to-refresh reruns the same fetch.
 */
package com.beldalin.order.feature.profile

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.beldalin.order.R
import com.beldalin.order.feature.changepassword.ChangePasswordActivity
import com.beldalin.order.feature.deliveryaddress.DeliveryAddressActivity
import com.beldalin.order.feature.loyalty.LoyaltyActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderhistory.OrderHistoryActivity
import com.beldalin.order.feature.redeem.RedeemActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.updateprofile.EditProfileActivity
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_profile.*

import java.util.Locale

class ProfileActivity : BaseActivity<ProfileView, ProfilePresenter>(), ProfileView, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last profile drawn on screen; it stays null until the first populate call, so taps made
     * before loading pass null extras to the next screen.
     */
    var profileResp: SignUpResponse? = null

    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter(this)
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Holds the token from useAccessToken, or an empty string when the response or its token is
     * null.
     */
    var accessToekn: String = ""
    var eventLogs: EventLogs = EventLogs()
    /**
     * Starts as an empty instance and is replaced on each populate call; onActivityResult reuses
     * it to redraw an edited profile without another fetch.
     */
    var configResponse: ConfigResponse = ConfigResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Replaces the default EventLogs with the shared instance before any presenter call
        // receives it.
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        // Runs after setContentView and initListener, so the synthetic views the presenter
        // callbacks touch already exist.
        getProfile()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun useAccessToken(loginResponse: LoginResponse?) {
        // Stores an empty string when the response or its token is null, so the field is never
        // null.
        accessToekn = loginResponse?.accessToken ?: ""
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Fills every profile view from one response and also stops a running pull-to-refresh spinner,
     * because a refresh ends here.
     */
    override fun populateProfileDetailsInView(profileResponse: SignUpResponse, configResponse: ConfigResponse) {
        if (srlRefreshProfile != null && srlRefreshProfile.isRefreshing) {
            srlRefreshProfile?.isRefreshing = false
        }
        profileResp = profileResponse
        this.configResponse = configResponse
        // The full name needs both parts; if either is null, the email is shown in the name slot
        // instead.
        if (profileResponse.firstName != null && profileResponse.lastName != null) {
            txvName?.text = getString(R.string.fname_lname, profileResponse.firstName, profileResponse.lastName)
        } else {
            txvName?.text = profileResponse.email
        }
        txvContactNumber?.text = profileResponse.mobileNumber
        txvEmailId?.text = profileResponse.email

        Picasso.get().load(profileResponse.image).placeholder(R.drawable.placeholder).into(civProfilePic)
        //loyalty points
        if (profileResponse.totalLoyaltyPoints == null) {
            txvRewardPtCount?.text = "0"
        } else {
            txvRewardPtCount?.text = GlobalUtils.roundOff(profileResponse.totalLoyaltyPoints ?: "0.0")
        }

        if (profileResponse.totalLoyaltyPoints == null) {
            txvLoyaltyPoints?.text = "0"
        } else {
            txvLoyaltyPoints?.text = GlobalUtils.roundOff(profileResponse.totalLoyaltyPoints ?: "0.0")
        }

        // A missing user level is passed as an empty string; the returned colour string goes
        // through Color.parseColor, which throws IllegalArgumentException for text it cannot
        // parse.
        val currentUserGrpColor = getCurrentUserGroupColor(configResponse, profileResponse.userLevel ?: "")
        txvLoyaltyType?.setTextColor(Color.parseColor(currentUserGrpColor))
        //changing colors on here for progressBar
        changeProgressAndTrophyIcons(profileResponse.userLevel, currentUserGrpColor)

        //setting up loyalty type
        txvLoyaltyType?.text = profileResponse.userLevel
        txvLoyaltyPoints?.text = getString(R.string.loyaltyPointsTotal, profileResponse.totalLoyaltyPoints)

        // The earn-more message shows only when a next level exists and is not the max marker,
        // compared in lowercase. Otherwise the current level is reported as unlocked.
        if (profileResponse.nextLevel != null && profileResponse.nextLevel?.toLowerCase(Locale.getDefault()) != getString(
                R.string.max_lowercase
            )
        ) {
            txvLoyaltyTypeDesc?.text = getString(
                R.string.earn_loyalty,
                GlobalUtils.roundOff(profileResponse.requiredLoyaltyPointsNext ?: "0.0"),
                profileResponse.nextLevel
            )
        } else {
            txvLoyaltyTypeDesc?.text = getString(R.string.unlocked_userGroup, profileResponse.userLevel)
        }

        // Progress bar maximum is the points still required plus the points already earned
        val horizontalProgressMax = profileResponse.requiredLoyaltyPointsNext?.toDouble()
            ?.plus(profileResponse.totalLoyaltyPoints?.toDouble() ?: 1.0)?.toString() ?: "1.0"
        prbHorizontal?.progress = 0
        prbHorizontal?.max = getLoyaltyInIntForProgressBar(horizontalProgressMax).toInt()
        prbHorizontal?.progress =
            getLoyaltyInIntForProgressBar(profileResponse.totalLoyaltyPoints ?: "0").toInt()
    }


    /**
     * Truncates rather than rounds by dropping everything after the first dot, so "12.9" becomes
     * "12" and "40" stays "40". Callers then apply toInt.
     */
    private fun getLoyaltyInIntForProgressBar(loyaltyPt: String): String {
        return if (loyaltyPt.contains(".")) {
            loyaltyPt.substringBefore(".")
        } else {
            loyaltyPt
        }
    }

    override fun onRefresh() {
        getProfile()
    }

    override fun hideSkeletonLoading() {
        sflProfileShimmer?.viewGone()
        rllProfileTop?.viewVisible()
        // Also stops the refresh spinner here, which covers fetch paths that end without a
        // populate call.
        if (srlRefreshProfile != null && srlRefreshProfile.isRefreshing) {
            srlRefreshProfile?.isRefreshing = false
        }
    }

    override fun showSkeletonLoading() {
        sflProfileShimmer?.viewVisible()
        rllProfileTop?.viewGone()
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against the layout's synthetic view references. A registered
        // view with no branch here does nothing.
        when (view) {
            rllOrderHistory -> {
                startActivity(Intent(this@ProfileActivity, OrderHistoryActivity::class.java))
            }

            txvLogout -> {
                // Logout runs only after the user confirms in the dialog.
                CustomDialog.showMessagePopAlert(this,
                    "Are you sure you want to logout?",
                    object : DialogListener {
                        override fun onOkClicked() {
                            presenter.doLogout(eventLogs, this@ProfileActivity, txvName)
                        }
                    })?.show()
            }

            rllChangePwd -> {
                val intent = Intent(this@ProfileActivity, ChangePasswordActivity::class.java)
                startActivity(intent)
            }

            rllDeliveryAddress -> {
                startActivity(Intent(this@ProfileActivity, DeliveryAddressActivity::class.java))
            }

            imvEditProfile -> {
                val intent = Intent(
                    this@ProfileActivity,
                    EditProfileActivity::class.java
                )
                // Sends the current profile so the edit screen starts from it. The result comes
                // back through onActivityResult with the same request code.
                intent.putExtra("profileResponse", profileResp)
                startActivityForResult(intent, IntentConstants.editProfileIntentConstant)
            }

            txvNotification -> {
                startActivity(Intent(this@ProfileActivity, NotificationActivity::class.java))
            }

            rllLoyaltyPoints -> {
                // Passes total points, spendable points, level and a formatted holder name to the
                // loyalty screen. The redeem-loyalty row below builds the same intent.
                val intent = Intent(this@ProfileActivity, LoyaltyActivity::class.java).apply {
                    putExtra("loyaltyPoints", profileResp?.totalLoyaltyPoints)
                    putExtra("availableLoyaltyPts", profileResp?.currentLoyaltyPoints)
                    putExtra("currentUserGroup", profileResp?.userLevel)
                    putExtra(
                        "cardHolderName",
                        getString(R.string.fname_lname, profileResp?.firstName, (profileResp?.lastName ?: null))
                    )
                }
                startActivity(intent)
            }

            rllRedeemLoyaltyPoints -> {
                val intent = Intent(this@ProfileActivity, LoyaltyActivity::class.java).apply {
                    putExtra("loyaltyPoints", profileResp?.totalLoyaltyPoints)
                    putExtra("availableLoyaltyPts", profileResp?.currentLoyaltyPoints)
                    putExtra("currentUserGroup", profileResp?.userLevel)
                    putExtra(
                        "cardHolderName",
                        getString(
                            R.string.fname_lname, profileResp?.firstName,
                            (profileResp?.lastName ?: null)
                        )
                    )
                }
                startActivity(intent)
            }

            rllRedeem -> {
                val intent = Intent(this@ProfileActivity, RedeemActivity::class.java).apply {
                    // Only the spendable points are passed to the redeem screen.
                    putExtra("availableLoyaltyPts", profileResp?.currentLoyaltyPoints ?: null)
                }
                startActivity(intent)
            }

            rllDeleteAct -> {
                // Account deletion also waits for confirmation before reaching the presenter.
                CustomDialog.showMessagePopAlert(this, "Are you sure you want to delete your account permanently?", object : DialogListener {
                    override fun onOkClicked() {
                        presenter.doDeleteUsers(eventLogs, this@ProfileActivity, txvName)
                    }
                })?.show()
            }
        }
    }

    override fun showErrorAndGoBack() {
        // Tapping OK leaves the screen through onBackPressed.
        CustomDialog.showMessagePop(
            this,
            "Turn on data or use Wi-Fi to complete this action.",
            object : DialogListener {
                override fun onOkClicked() {
                    onBackPressed()
                }
            })
    }

    /**
     * Called after a logout completes. Tapping OK wipes app data and preferences and then restarts
     * the app.
     */
    override fun clearAllRestartApp() {
        CustomDialog.showMessagePop(
            this,
            "Logged Out Successfully.",
            object : DialogListener {
                override fun onOkClicked() {
                    // The FCM token and warehouse id are read before the wipe and saved again
                    // after it, so they survive logout. Reading them after clearing would return
                    // nothing.
                    val fcmToken = PreferenceUtils.getFcmToken(this@ProfileActivity)
                    val pastWarehouseId = PreferenceUtils.getWarehouseIdFromPref(this@ProfileActivity)
                    clearApplicationData(baseContext)
                    PreferenceUtils.clearAllPrefrence(this@ProfileActivity)
                    PreferenceUtils.saveWarehouseId(pastWarehouseId, this@ProfileActivity)
                    PreferenceUtils.saveFcmToken(this@ProfileActivity, fcmToken)
                    reloadApplication(false)
                }
            })
    }

    private fun initToolbar() {
        // Installs the layout toolbar as the action bar; the up arrow it enables is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolBar)
        title = getString(R.string.profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // IntentConstants.editProfileIntentConstant is the request code used when opening
        // EditProfileActivity. An edited profile is redrawn with the last ConfigResponse kept from
        // the previous populate call.
        if (requestCode == IntentConstants.editProfileIntentConstant && resultCode == Activity.RESULT_OK) {
            // Redraws only when the edit screen returned a profile; a missing extra leaves the
            // screen unchanged.
            val profileResp: SignUpResponse? = data?.getParcelableExtra("profileResponse")
            if (profileResp != null) {
                populateProfileDetailsInView(profileResp, configResponse)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getProfile() {
        // Shared by onCreate and onRefresh, so a pull-to-refresh repeats exactly the initial
        // request.
        presenter.getProfileFromAPiOrDb(
            eventLogs,
            this@ProfileActivity,
            txvName
        )
    }

    private fun initListener() {
        // Needs setContentView to have run first. The safe calls skip any view the layout lacks.
        srlRefreshProfile?.setOnRefreshListener(this)
        rllOrderHistory?.setOnClickListener(this)
        txvLogout?.setOnClickListener(this)
        rllChangePwd?.setOnClickListener(this)
        rllDeliveryAddress?.setOnClickListener(this)
        imvEditProfile?.setOnClickListener(this)
        txvNotification?.setOnClickListener(this)
        rllLoyaltyPoints?.setOnClickListener(this)
        rllRedeemLoyaltyPoints?.setOnClickListener(this)
        rllRedeem?.setOnClickListener(this)
        txvMyQr?.setOnClickListener(this)
        rllDeleteAct?.setOnClickListener(this)
    }


    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    /**
     * Tints the progress bar and the redeem icon with the group colour. Every branch, including
     * the fallback, applies the same colour to both views, so the result does not depend on which
     * level matches. Level names are compared in lowercase against string resources.
     */
    private fun changeProgressAndTrophyIcons(userLevel: String?, userGroupColor: String) {
        if (userLevel?.toLowerCase(Locale.getDefault()) == getString(R.string.loyalty_normal)) {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        } else if (userLevel?.toLowerCase(Locale.getDefault()) == getString(R.string.loyalty_silver)) {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        } else if (userLevel?.toLowerCase(Locale.getDefault()) == getString(R.string.loyalty_gold)) {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        } else if (userLevel?.toLowerCase(Locale.getDefault()) == getString(R.string.loyalty_diamond)) {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        } else if (userLevel?.toLowerCase(Locale.getDefault()) == getString(R.string.loyalty_platinum)) {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        } else {
            prbHorizontal.progressTintList = ColorStateList.valueOf(Color.parseColor(userGroupColor))
            imvRedeemLoyaltyPoint.setColorFilter(Color.parseColor(userGroupColor))
        }
    }
}
