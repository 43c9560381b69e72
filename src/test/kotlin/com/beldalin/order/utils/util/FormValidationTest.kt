/*
 * Checks FormValidation on phone, e-mail and password input. Each call returns a result whose msg
 * is a string resource id. Its valid flag is read with !!, so a null flag would fail the test.
 */
package com.beldalin.order.utils.util

import com.beldalin.order.R
import com.beldalin.order.utils.util.validation.FormValidation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormValidationTest {

    @Test
    fun phoneMustHaveExactlyTenDigits() {
        assertEquals(R.string.phone_number_required, FormValidation.validatePhone("").msg)
        // Five and eleven digits both give the same message, so only a length of exactly ten
        // passes.
        assertEquals(R.string.mobile_must_be_valid, FormValidation.validatePhone("98765").msg)
        assertEquals(R.string.mobile_must_be_valid, FormValidation.validatePhone("98765432101").msg)
        assertTrue(FormValidation.validatePhone("9876543210").valid!!)
    }

    @Test
    fun emailAcceptsAnAddressOrAPhoneNumber() {
        assertTrue(FormValidation.validateEmail("demo@example.com").valid!!)
        // A ten-digit number passes the e-mail check, so that check accepts a phone number in
        // place of an address.
        assertTrue(FormValidation.validateEmail("9876543210").valid!!)
        val wrong = FormValidation.validateEmail("not an address")
        assertFalse(wrong.valid!!)
        assertEquals(R.string.error_email, wrong.msg)
        // Null gives the required message rather than an exception.
        assertEquals(R.string.email_required, FormValidation.validateEmail(null).msg)
    }

    @Test
    fun passwordNeedsSixCharactersAndChangeNeedsMatchingNewOnes() {
        assertEquals(R.string.password_required, FormValidation.validatePassword("").msg)
        // Five characters fail and six pass, so the minimum length is six.
        assertEquals(R.string.password_at_least_six_character, FormValidation.validatePassword("abc12").msg)
        assertTrue(FormValidation.validatePassword("abc123").valid!!)
        assertEquals(R.string.old_pwd_empty, FormValidation.changePassword("", "a", "a").msg)
        // An empty new password is reported even though the confirmation is also empty.
        assertEquals(R.string.new_pwd_empty, FormValidation.changePassword("old", "", "").msg)
        // A new password with a different confirmation gives the mismatch message.
        assertEquals(R.string.new_confirm_pwd_dont_match, FormValidation.changePassword("old", "x", "").msg)
        assertTrue(FormValidation.changePassword("old", "newpass", "newpass").valid!!)
    }
}
