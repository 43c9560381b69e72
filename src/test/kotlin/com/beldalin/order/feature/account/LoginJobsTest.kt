package com.beldalin.order.feature.account

import android.view.View
import android.widget.TextView
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.staticpage.StaticWebViewActivity
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** ACC-1 from the main screen's login sheet, opened by the prescription tap (RX-1), and MISC-1 from the cart's sign-up sheet. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AccountTestBase() {

    @Test
    fun theLoginSheetLogsInWithEmailAndPassword() {
        storeConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // RX-1: logged out, the prescription tap opens the login sheet first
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
        // then the prescription upload opens
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue("started: $started", PrescriptionActivity::class.java.name in started)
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
