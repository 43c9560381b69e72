/*
 * Shows the appointment services cart loaded from local storage and lets the user change
 * quantities, delete items, pull to refresh and go to checkout, or log in or sign up through two
 * bottom sheets when not logged in. User actions are handed to AppointmentCartPresenter, which
 * answers through the view callbacks here (populateAptServices, showBottomBtn,
 * updateAptItemInView, setIsCartChangeToTrue and the button and progress toggles). The setup in
 * onCreate must finish before the first load, because those callbacks use the adapter and the
 * sheet behaviors. On leaving, the caller receives either isAptCartChanged or isAptCartCleared as
 * a result extra.
 */
package com.beldalin.order.feature.appointmentCart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.appointDateNDetails.AptPostActivity
import com.beldalin.order.feature.forgotpassword.ForgotPasswordActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AppointmentCartAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnAptDeleteFromCartListener
import com.beldalin.order.feature.shared.listener.OnAptUpdateToCartListener
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_apt_cart.*

class AppointmentCartActivity :
        BaseActivity<AppointmentCartView, AppointmentCartPresenter>(),AppointmentCartView,OnAptUpdateToCartListener, OnAptDeleteFromCartListener, View.OnClickListener {

    // Assigned in initRecyclerView; populateAptServices and updateAptItemInView use it, so it must
    // exist before the presenter delivers data.
    lateinit var aptCartAdapter: AppointmentCartAdapter
    // Set only through setIsCartChangeToTrue and returned to the caller as "isAptCartChanged" when
    // the screen finishes from onBackPressed.
    var isCartChanged = false
    // Both sheet behaviors are lateinit and bound in initBottomSheet; onBackPressed reads their
    // state, so they must be set in onCreate before any back press.
    lateinit var loginbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var signUpbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // Replaced by a new list in initRecyclerView before the adapter is built with it; after that
    // it is only cleared, refilled or changed by index, never reassigned.
    var aptServicesList: MutableList<AppointmentServices> = mutableListOf<AppointmentServices>()
    // Default currency label until populateAptServices copies the one from ConfigResponse.
    var currency: String? = "NRs"
    // Replaced in onCreate by the shared EventLogs.getInstance() and passed on to the presenter's
    // login and sign-up calls.
    var eventLogs = EventLogs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apt_cart)
        eventLogs = EventLogs.getInstance()

        initToolbar()
        initBottomSheet()
        initListener()
        initRecyclerView()

        // Runs last so the presenter's reply reaches an adapter and views that already exist.
        getAppointmentCartFromDb()
    }

    override fun createPresenter() = AppointmentCartPresenter(this)

    // The two numbers come from the presenter; for 3 items totalling 1500.0 the count string is
    // formatted with 3 and the total with the currency and GlobalUtils.formatNumber(1500.0).
    override fun showBottomBtn(totalCartPrice: Double, totalItems: Int) {
        txvItemCount?.text = getString(R.string.item_count, totalItems)
        txvTotalPrice?.text = getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(totalCartPrice))
        vwSeparatorOrder?.viewVisible()
        sflShimmerButton?.viewVisible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // One back press handles one thing: it closes the expanded sign-up sheet first, otherwise the
    // expanded login sheet, and only when neither is expanded does it finish with the change flag.
    override fun onBackPressed() {
        when {
            signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> collapseSignUpBottomSheet()
            loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> collapseLoginBottomSheet()
            else -> {
                val intent = Intent()
                intent.putExtra("isAptCartChanged", isCartChanged)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // Stops the pull-to-refresh spinner first. A null or empty list empties the cart and shows the
    // empty-cart layout in place of the list; otherwise the list is refilled in place and the
    // adapter gets the new currency, with "" when it is null.
    override fun populateAptServices(aptServicesList: List<AppointmentServices>?,configResponse: ConfigResponse) {
        currency = configResponse.currency
        if(srlSwipeRefreshOrder?.isRefreshing == true)
            srlSwipeRefreshOrder?.isRefreshing = false
        if (!aptServicesList.isNullOrEmpty()) {
            this.aptServicesList.clear()
            this.aptServicesList.addAll(aptServicesList)
            aptCartAdapter.currency =currency ?: ""
            aptCartAdapter.notifyDataSetChanged()
            rllCartEmpty?.viewGone()
            srlSwipeRefreshOrder?.viewVisible()
        } else {
            this.aptServicesList.clear()
            aptCartAdapter.notifyDataSetChanged()
            rllCartEmpty?.viewVisible()
            srlSwipeRefreshOrder?.viewGone()
        }
    }

    // Stores -1 as the outlet id in preferences when the presenter asks for the stored outlet to
    // be cleared.
    override fun clearOutletIdFromPreference() {
        PreferenceUtils.saveOutletId(this,-1)
    }

    override fun hideBottomBtn() {
        vwSeparatorOrder?.viewGone()
        sflShimmerButton?.viewGone()
    }

    override fun showErrorDialog(errorMsg: String?) {
        showToast(errorMsg?:"")
    }

    override fun setIsCartChangeToTrue() {
        this.isCartChanged = true
    }

    // The new quantity is written onto the item before the presenter saves it; the row is redrawn
    // later, when the presenter calls updateAptItemInView.
    override fun onAptUpdate(appointmentService: AppointmentServices, quantity: Int, position: Int) {
        Log.d("qnty",quantity.toString())
        appointmentService.quantity = quantity
        presenter.updateAptServiceInDb(appointmentService,position)
    }

    // position must be a valid index into aptServicesList, otherwise the assignment throws
    // IndexOutOfBoundsException.
    override fun updateAptItemInView(appointmentService: AppointmentServices, position: Int) {
        this.aptServicesList[position] = appointmentService
        aptCartAdapter.notifyDataSetChanged()

    }

    // Only passes the delete request on; the list shown is changed by the presenter's later
    // callbacks.
    override fun onAptDelete(appointmentServices: AppointmentServices, position: Int) {
        presenter.deleteServiceFromCart(appointmentServices,position)
    }

    override fun getAppointmentCartFromDb() {
        presenter.getAptCartServicesFromDb()
    }
    // Opens the static page URL that the presenter found for getStaticPageUrl, with text as the
    // page title.
    override fun useUrl(url: String?, text: String) {

        GlobalUtils.navigateToWebView(this, text, url)
    }

    override fun hideProgressBarInBtn() {
        prbGuestSignUp?.viewGone()
    }

    override fun hideLoginProgressLoading() {
        prbGuestLogin?.viewGone()
    }

    override fun showProgressBarInBtn() {
        prbGuestSignUp?.viewVisible()
    }

    override fun showLoginProgressLoading() {
        prbGuestLogin?.viewVisible()
    }

    override fun disableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = false
    }

    override fun enableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = true
    }

    override fun enableLoginBtn() {
        btnLogin?.isEnabled = true
    }

    override fun disableLoginBtn() {
        btnLogin?.isEnabled = false
    }

    // Uses a fixed fallback text when errorMsg is null; pressing OK calls
    // reloadApplication(false).
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(this, errorMsg
                ?: "Something went wrong.",
                object : DialogListener {
                    override fun onOkClicked() {
                        reloadApplication(false)
                    }
                })
    }




    // Matches the clicked view by equality against the synthetic view references, so each
    // registered view needs its own branch here.
    override fun onClick(v: View?) {
        when {
            // Tells the caller through "isAptCartCleared" = true and closes the cart.
            v == btnContinueSHopping -> {
                val intent = Intent()
                intent.putExtra("isAptCartCleared", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            v == sflShimmerButton -> {
                goToCheckoutOrGuestLogin()
            }

            v == btnLogin -> {
                doLogin()
            }
            v == txvGuestLogin -> {
                doLogin()
            }
            v == txvGuestSignUp -> {
                doSignUp()
            }
            v == btnContinueCreateProfile -> {
                doSignUp()
            }

            // Tapping the dimmed overlay collapses only the sign-up sheet.
            v == viewTransparentLayout -> {
                collapseSignUpBottomSheet()
            }
            v == txvForgotPassword -> {
                startActivity(Intent(this, ForgotPasswordActivity::class.java))
            }

            v == imvBackGuestSignUp -> {
                onBackPressed()
            }

            v == txvSignUp -> {
                imvBackGuestSignUp?.viewVisible()
                showSignUpBottomSheet()
            }
            // A tap on the sign-up sheet's background hides the soft keyboard.
            v == rllQuickSignUp -> {
                hideKeyboard(rllCart)
            }

            v == txvPrivacyPolicy -> {
                val staticPageName = getString(R.string.privacy_policy)
                presenter.getStaticPageUrl(staticPageName)
            }

            v == txvTermsOfService -> {
                val staticPageName = getString(R.string.terms_of_service)
                presenter.getStaticPageUrl(staticPageName)
            }


        }
    }

    // Hides the keyboard, hides the sign-up back arrow and clears every input field of both
    // sheets.
    override fun collapseSignUpBottomSheet() {
        signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        hideKeyboard(rllCart)
        imvBackGuestSignUp?.viewGone()
        clearAllEditTexts()
    }

    override fun goToAptPostActivity() {
        startActivity(Intent(this, AptPostActivity::class.java))
    }

    // Goes to checkout only when the stored logged-in status is exactly true and a network is
    // available; a null or false status opens the login sheet instead.
    private fun goToCheckoutOrGuestLogin() {
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            if (GlobalUtils.isNetworkAvailable(this)) {
                goToAptPostActivity()
            } else {
                val errorMsg = getString(R.string.error_no_network_checkout)
                showToast(errorMsg)
            }
        } else {
            showLoginBottomSheet()
        }
    }

    // Expands only from the collapsed state, then sets the callback again each time the sheet is
    // opened.
    private fun showLoginBottomSheet() {
        if (loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            loginbottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        loginbottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Dim the background along with the slide, capped at half opacity
                if (slideOffset < 0.5f)
                    // For example, an offset of 0.3 gives an alpha of 0.3, while 0.8 is held at
                    // 0.5.
                    viewTransparentLayout?.alpha = slideOffset
                else
                    viewTransparentLayout?.alpha = 0.5f

                viewTransparentLayout?.viewVisible()
            }

            // Reads the behavior's current state rather than newState; on collapse it clears the
            // fields and hides the overlay.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
                    viewTransparentLayout?.viewVisible()
                else if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseLoginBottomSheet()
                    hideTransparentLayout()
                }


            }

        })
    }
    // Also collapses the sign-up sheet, so both sheets close together and all input fields are
    // cleared.
    override fun collapseLoginBottomSheet() {
        loginbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        hideKeyboard(rllCart)
        clearAllEditTexts()

    }
    // Every click goes to onClick; a pull-to-refresh reloads the cart from storage through the
    // presenter.
    private fun initListener() {
        btnContinueSHopping?.setOnClickListener(this)
        sflShimmerButton?.setOnClickListener(this)
        btnContinueCreateProfile?.setOnClickListener(this)
        btnLogin?.setOnClickListener(this)
        txvGuestLogin?.setOnClickListener(this)
        txvGuestSignUp?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        txvForgotPassword?.setOnClickListener(this)
        imvBackGuestSignUp?.setOnClickListener(this)
        txvSignUp?.setOnClickListener(this)
        txvLogin?.setOnClickListener(this)
        rllQuickSignUp?.setOnClickListener(this)
        txvPrivacyPolicy?.setOnClickListener(this)
        txvTermsOfService?.setOnClickListener(this)
        srlSwipeRefreshOrder?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.getAptCartServicesFromDb()
            }
        })

    }

    private fun initRecyclerView() {
        // A fresh list is made right before the adapter is built, so the adapter and this field
        // start from the same instance.
        aptServicesList = mutableListOf<AppointmentServices>()
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvMyOrder?.layoutManager = linearLayoutManager
        aptCartAdapter= AppointmentCartAdapter(aptServicesList,this,this,this)
        rcvMyOrder?.adapter = aptCartAdapter
        (rcvMyOrder?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title =getString(R.string.appointment_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    // Like the login sheet, it expands only from collapsed; this callback does not dim the
    // background while sliding.
    private fun showSignUpBottomSheet() {
        if (signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        signUpbottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Shows the overlay when expanded; a collapse runs collapseSignUpBottomSheet, which
            // clears the input fields.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
                    viewTransparentLayout?.viewVisible()
                else if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
                    collapseSignUpBottomSheet()

            }
        })
    }

    // Empties the inputs of both the login and sign-up sheets, whichever sheet was in use.
    private fun clearAllEditTexts() {
        edtEmailOrPhone?.text?.clear()
        edtPassword?.text?.clear()
        edtEmailOrPhoneSignUp?.text?.clear()
        edtPhoneNum?.text?.clear()
        edtPasswordCreateProfile?.text?.clear()
        edtFirstNameGuestSignUp?.text?.clear()
        edtLastNameGuestSignUp?.text?.clear()
    }
    // BottomSheetBehavior.from throws IllegalArgumentException if these views do not have a
    // bottom-sheet behavior in the layout.
    private fun initBottomSheet() {
        signUpbottomSheetBehavior = BottomSheetBehavior.from(rllQuickSignUp)
        loginbottomSheetBehavior = BottomSheetBehavior.from(rllGuestLogin)
    }
    // The email or phone is trimmed but the password is not; the stored warehouse id is sent as
    // the outlet id, and btnLogin is passed to the presenter.
    private fun doLogin() {
        hideKeyboard(rllCart)
        val email = edtEmailOrPhone?.text.toString().trim()
        val password = edtPassword?.text.toString()
        val outletId = PreferenceUtils.getWarehouseIdFromPref(this)
        presenter.doLogin(email,password,outletId,eventLogs,this,btnLogin)
    }
    // Unlike doLogin, every field including the password is trimmed before the presenter's guest
    // sign-up call.
    private fun doSignUp() {
        hideKeyboard(rllCart)
        val firstName = edtFirstNameGuestSignUp.text.toString().trim()
        val lastName = edtLastNameGuestSignUp.text.toString().trim()
        val email = edtEmailOrPhoneSignUp.text.toString().trim()
        val contact = edtPhoneNum.text.toString().trim()
        val password = edtPasswordCreateProfile?.text.toString().trim()
        presenter.guestSignUp(firstName,lastName,email,contact,password,eventLogs,this,btnContinueCreateProfile)
    }
    // Called when the login sheet collapses, so the dimmed overlay does not stay on screen.
    fun hideTransparentLayout(){
        viewTransparentLayout?.viewGone()
    }
}
