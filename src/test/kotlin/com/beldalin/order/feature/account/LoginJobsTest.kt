package com.beldalin.order.feature.account

import android.view.View
import android.widget.TextView
import com.beldalin.order.R
import com.beldalin.order.feature.loading.LoadingActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.staticpage.StaticWebViewActivity
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.bottomNavBar.CustomBottomNavigation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login from the main screen's login sheet, opened by the prescription tap, and the privacy policy page from the cart's sign-up sheet. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AccountTestBase() {

    @Test
    fun theLoginSheetLogsInWithEmailAndPassword() {
        storeConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // logged out, the prescription tap opens the login sheet first
        main.findViewById<View>(R.id.txvPrescription).performClick()
        waitFor("the login sheet") { BottomSheetBehavior.from(main.findViewById<View>(R.id.rllBottomSheetLogin)).state != BottomSheetBehavior.STATE_COLLAPSED }
        main.findViewById<TextView>(R.id.edtPhoneNum).text = "demo@example.com"
        main.findViewById<TextView>(R.id.edtPassword).text = "wrong-password"
        main.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The user credentials were incorrect." }
        assertEquals(false, PreferenceUtils.getLoggedInStatus(app))
        main.findViewById<TextView>(R.id.edtPassword).text = "password123"
        // the button takes one tap a second (its double-tap guard); the user retypes meanwhile
        Thread.sleep(1100)
        main.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("the log-in") { PreferenceUtils.getLoggedInStatus(app) == true }
        // the upload screen and the reload start together (newest first): on a phone only the reload, on top, runs now
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        assertEquals(listOf(LoadingActivity::class.java.name, PrescriptionActivity::class.java.name), started.map { it.component?.className })
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, started[0]).setup().get()
        assertTrue("no reload", StartSupport.waitFor { shadowOf(loading).peekNextStartedActivity() != null })
        // its new main screen, logged in, opens the upload screen on top: there the user ends
        val reloaded = Robolectric.buildActivity(MainActivity::class.java, shadowOf(loading).nextStartedActivity).setup().get()
        waitFor("the upload screen") { shadowOf(reloaded).peekNextStartedActivity()?.component?.className == PrescriptionActivity::class.java.name }
        assertEquals(5, reloaded.findViewById<CustomBottomNavigation>(R.id.xbnHome).childCount)
    }

    @Test
    fun thePrivacyPolicyOfTheSignUpSheetOpensInTheWebView() {
        storeConfig()
        val order = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        order.findViewById<View>(R.id.txvPrivacyPolicy).performClick()
        waitFor("the web page") { shadowOf(order).peekNextStartedActivity()?.component?.className == StaticWebViewActivity::class.java.name }
        assertEquals("http://127.0.0.1:18080/pages/privacy-policy", shadowOf(order).nextStartedActivity.getStringExtra("webViewUrl"))
    }
}
