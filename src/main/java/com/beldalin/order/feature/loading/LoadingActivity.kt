/*
 * Plays a Lottie animation while the LoadingPresenter flushes any pending cart or loads products,
 * site configs and the landing page, with results coming back through the LoadingView callbacks.
 * The screen leaves only when two flags are both true: fourSecReached, set by a 4-second Handler
 * timer, and responseReceived, set by goToMainActivity. Whichever happens second calls
 * goBackFromLoading and leaves. Leaving either returns RESULT_OK to the caller, when launched with
 * the finishLoadingAcitivty extra, or starts MainActivity and finishes.
 */
package com.beldalin.order.feature.loading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog

class LoadingActivity : BaseActivity<LoadingView, LoadingPresenter>(),
    LoadingView {


    /**
     * Set only by the timer; until then goBackFromLoading does nothing.
     */
    var fourSecReached: Boolean = false
    /**
     * Set by goToMainActivity, so a timer that fires later can leave at once.
     */
    var responseReceived: Boolean = false
    var finishLoadingAcitivty: Boolean = false
    /**
     * Kept so onDestroy can cancel the pending timer.
     */
    private var loadingHandler: Handler? = null
    override fun goToMainAndShowWarehouseInactiveMsg() {

    }

    /**
     * Replaced in onCreate by the shared EventLogs.getInstance().
     */
    var eventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        loadImagesFromAssets()
        finishLoadingAcitivty =  intent.getBooleanExtra("finishLoadingAcitivty", false)
        eventLogs = EventLogs.getInstance()

        // A pending cart flush stored in prefs runs first, using its own stored warehouse id.
        // Otherwise the warehouse load starts directly; doOtherApiCalls is the other path into
        // getWarehouse.
        val toFlushCart = PreferenceUtils.getToFlushCart(this)
        val warehouseId = PreferenceUtils.getToFlushWarehouseId(this)
        if (toFlushCart) {
            presenter.flushCart(warehouseId, eventLogs, this,
                findViewById<TextView>(R.id.txvDalle),0)
        }
        else{
            getWarehouse()
        }

        closeLoadingActivity()   // Loading screen is shown for at least 4 sec


    }

    override fun createPresenter(): LoadingPresenter {
        return LoadingPresenter(this)
    }

    override fun onDestroy() {
        // Removing every callback stops the timer from running goBackFromLoading after the
        // activity is destroyed.
        loadingHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setWarehoouseTitleAndGoToMain() {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)

        // Landing-page fetch; the presenter gets this view and the txvDalle TextView.
        presenter.getLandingPageFromApi(eventLogs, this, findViewById<TextView>(R.id.txvDalle))
    }



    override fun goToMainActivity() {
        responseReceived = true
        goBackFromLoading()
    }

    /**
     * The cart goes on to MainActivity as the "cartResponse" extra, and its count into the prefs.
     */
    override fun goToMainActivityAndShowCartCount(cartResponse: CartResponse) {
        // Put on this activity's own intent, so goBackFromLoading can read it back and forward it.
        intent.putExtra("cartResponse", cartResponse)
        // A null product list counts as 0.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, this)
        goToMainActivity()
    }

    override fun doOtherApiCalls() {
        getWarehouse()
    }

    override fun showUserGroupsInView(configResponse: ConfigResponse, signUpResponse: SignUpResponse) {
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message falls back to generic text; the raw value is also logged.
        showToast(errorMsg ?: "Something went wrong.")
        Log.e("errorLoading","${errorMsg}" )
    }

    override fun showNetworkErrorPopup() {

            CustomDialog.showMessagePop(
                this@LoadingActivity, getString(R.string.error_no_network), object : DialogListener {
                    override fun onOkClicked() {
                        // OK only closes the loading screen; nothing is retried.
                        finish()
                    }
                })

    }


    override fun restartApp(warehouseTitle: String) {
        // The warehouse title and a cart count of 0 are saved after the reload is requested.
        reloadApplication(false)

        PreferenceUtils.saveWarehouseTitle(warehouseTitle,this@LoadingActivity)
        PreferenceUtils.saveCartCount(0,this@LoadingActivity)
    }

    override fun showErrorMsgAndReloadApp(msg: String?) {
        CustomDialog.showMessagePop(this@LoadingActivity, msg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })

    }


    override fun getWarehouse() {
            // Uses the warehouse id saved in prefs.
            val warehouseId=  PreferenceUtils.getWarehouseIdFromPref(this)
            presenter.getAllProductsAndSiteConfigs("", warehouseId, 1,
                eventLogs, this,
                findViewById<TextView>(R.id.txvDalle))
    }



    private fun closeLoadingActivity() {
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // during onCreate.
        val handler = Handler().also { loadingHandler = it }
        handler.postDelayed({

            fourSecReached = true
            // For example, a response at 2 s sets responseReceived but returns early, and this 4 s
            // callback then leaves; a response at 6 s instead leaves from goToMainActivity.
            if(responseReceived)
             goBackFromLoading()
            else
                checkIfResoinseReceived()
        }, 4000)
    }

    private fun checkIfResoinseReceived() {
          if(responseReceived)
              goBackFromLoading()

    }

    private fun goBackFromLoading() {

        // Returns silently before the timer fires; the timer callback retries later.
        if(fourSecReached) {
                if(finishLoadingAcitivty){
                    // The result carries an empty Intent, so the caller gets only the OK code.
                    setResult(Activity.RESULT_OK,Intent())
                    finish()
                }
                else{
                    // This is null unless goToMainActivityAndShowCartCount stored a cart earlier.
                    val cartResponse =
                        intent?.getParcelableExtra<CartResponse>("cartResponse")
                    val fromActivity =
                        intent?.getStringExtra("fromActivity")
                    // cartResponse is passed through, but fromActivity is always set to
                    // "SplashActivity" whatever the caller sent. CLEAR_TOP replaces a main screen
                    // already below this one (after a login from its sheet).
                    val intent = Intent(this, MainActivity::class.java).apply {
                        putExtra("cartResponse", cartResponse)
                        putExtra("fromActivity", "SplashActivity")
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                    // Finishing removes the loading screen from the back stack.
                    finish()
                }



        }

    }

    fun loadImagesFromAssets() {

        // Lottie loads the animation's images from the assets images/ folder and the animation
        // itself from data.json.
        findViewById<LottieAnimationView>(R.id.loadingImage).imageAssetsFolder = "images/";

        findViewById<LottieAnimationView>(R.id.loadingImage).setAnimation("data.json");

        findViewById<LottieAnimationView>(R.id.loadingImage).playAnimation();
    }


}
