/*
 * Each test builds a screen with Robolectric, fills its fields and taps its buttons by view id. It
 * then waits through the base class's waitFor and waitForDialog, which idle the main looper until
 * the server's answer appears as a dialog text, a visible view, a list count or a finishing
 * activity. Validation refusals are checked first, and each is dismissed with clickDialogOk before
 * the next attempt. Password results are confirmed by logging in again with doLogin. Sign-up
 * captures standard output while its request runs to find the activation code there.
 */
package com.beldalin.order.feature.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.changepassword.ChangePasswordActivity
import com.beldalin.order.feature.deliveryaddress.DeliveryAddressActivity
import com.beldalin.order.feature.forgotpassword.ForgotPasswordActivity
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.signup.SignUpActivity
import com.beldalin.order.feature.updateprofile.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Sign-up, forgot password, edit profile, change password and delivery addresses through their screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : AccountTestBase() {

    /**
     * EditText is a TextView, so input fields are filled through setText here.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * performClick runs the view's click listener directly, without touch events.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * doLogin waits until the request emits or fails. One value means the credentials were
     * accepted; an error leaves the count at zero.
     */
    private fun canLogIn(user: String, password: String) = doLogin(user, password).valueCount() == 1

    @Test
    fun signUpCreatesTheAccountAndTheEmailedCodeActivatesIt() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Tapping with every field empty: the first-name check is the one whose dialog appears.
        activity.tap(R.id.btnSignUp)
        waitForDialog(activity.getString(R.string.first_name_required))
        clickDialogOk()

        val out = ByteArrayOutputStream()
        val console = System.out
        // Output is redirected only while the sign-up request runs. Autoflush true writes each
        // printed line into out at once, and the finally restores the console even if the wait
        // fails.
        System.setOut(PrintStream(out, true))
        try {
            activity.type(R.id.edtFirstName, "Sita")
            activity.type(R.id.edtLastName, "Rai")
            activity.type(R.id.edtEmail, "sita@example.com")
            activity.type(R.id.edtMobileNumber, "9800000077")
            activity.type(R.id.edtPassword, "secret77")
            activity.tap(R.id.btnSignUp)
            // The activation panel becoming visible is the sign that the account was created.
            waitFor("the activation step") { activity.findViewById<View>(R.id.lnlActivation).visibility == View.VISIBLE }
        } finally {
            System.setOut(console)
        }
        // A made-up code must be refused before the real one is tried.
        activity.type(R.id.edtActivationCode, "000000")
        activity.tap(R.id.btnActivate)
        waitForDialog("Invalid activation code.")
        clickDialogOk()
        // Takes the digits after the email in the captured text. The !! fails the test if no such
        // line was printed.
        activity.type(R.id.edtActivationCode, Regex("activation code for sita@example.com: (\\d+)").find(out.toString())!!.groupValues[1])
        activity.tap(R.id.btnActivate)
        waitForDialog(activity.getString(R.string.account_activated))
        clickDialogOk()
        // Dismissing the activated dialog closes the screen.
        assertEquals(true, activity.isFinishing)
        assertEquals(true, canLogIn("sita@example.com", "secret77"))
    }

    @Test
    fun forgotPasswordSendsTheResetLinkToAKnownEmailOnly() {
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        activity.type(R.id.edtEmail, "nobody@example.com")
        activity.tap(R.id.btnSendResetLink)
        waitForDialog("We can't find a user with that email address.")
        clickDialogOk()
        activity.type(R.id.edtEmail, "demo@example.com")
        activity.tap(R.id.btnSendResetLink)
        // The success text is a formatted string resource with the email filled in, so it must
        // match exactly.
        waitForDialog(activity.getString(R.string.reset_link_sent, "demo@example.com"))
    }

    @Test
    fun editProfileSavesTheNameAndReturnsTheProfile() {
        logIn()
        // The extra holds an empty profile. The wait below expects "Demo" from profile/show, so
        // the fields are filled from the server rather than from this extra.
        val intent = Intent(app, EditProfileActivity::class.java).putExtra("profileResponse", SignUpResponse())
        val controller = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup()
        val activity = controller.get()
        waitFor("the profile from profile/show") { activity.findViewById<TextView>(R.id.edtFirstName).text.toString() == "Demo" }
        activity.type(R.id.edtFirstName, "Dema")
        activity.tap(R.id.btnSaveProfile)
        waitFor("the screen to close") { activity.isFinishing }
        // The updated profile travels back to the caller under the same key it came in with.
        val result = shadowOf(activity).resultIntent.getParcelableExtra<SignUpResponse>("profileResponse")
        assertEquals("Dema", result?.firstName)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun changePasswordChecksTheFieldsThenTheOldPassword() {
        logIn()
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        activity.type(R.id.edtOldPassword, "password123")
        activity.type(R.id.edtNewPassword, "newpass1")
        activity.type(R.id.edtConfirmPassword, "newpass2")
        activity.tap(R.id.btnChangePassword)
        // The new and confirm fields differ, so this message comes first even though the old
        // password is right.
        waitForDialog(activity.getString(R.string.new_confirm_pwd_dont_match))
        clickDialogOk()
        activity.type(R.id.edtOldPassword, "wrong-old")
        // Confirm now matches, leaving only the old password wrong, which the server refuses with
        // its own text.
        activity.type(R.id.edtConfirmPassword, "newpass1")
        activity.tap(R.id.btnChangePassword)
        waitForDialog("The old password is incorrect.")
        clickDialogOk()
        activity.type(R.id.edtOldPassword, "password123")
        activity.tap(R.id.btnChangePassword)
        waitForDialog("Password Changed Successfully.")
        // Only the new password is tried, proving the change reached the server.
        assertEquals(true, canLogIn("demo@example.com", "newpass1"))
    }

    @Test
    fun deliveryAddressesAreListedAddedAndDeleted() {
        logIn()
        val activity = Robolectric.buildActivity(DeliveryAddressActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvDeliveryAddress)
        // The seed data gives the logged-in user one address.
        waitFor("the seed address") { list.adapter?.itemCount == 1 }
        activity.tap(R.id.btnAddAddress)
        // Saving the empty add form shows the title-required dialog.
        activity.tap(R.id.btnSaveAddress)
        waitForDialog(activity.getString(R.string.address_title_required))
        clickDialogOk()
        activity.type(R.id.edtAddressTitle, "Office")
        activity.type(R.id.edtAddress, "New Road, Kathmandu")
        activity.tap(R.id.btnSaveAddress)
        waitFor("the added address") { list.adapter?.itemCount == 2 }
        // A RecyclerView creates row views only during layout, so the list is measured and laid
        // out by hand before asking for position 1, the added address.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imvDeleteAddress).performClick()
        // Accepts the delete confirmation through its positive button.
        clickDialogOk()
        waitFor("the deleted address gone") { list.adapter?.itemCount == 1 }
    }
}
