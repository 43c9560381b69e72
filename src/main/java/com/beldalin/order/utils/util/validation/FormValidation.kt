/*
 * Checks login and profile form fields. Each method puts a fresh Validation in the shared field,
 * sets valid, and on failure sets msg to a string resource id, then returns that object. The next
 * call replaces the field rather than changing the object already returned, so callers keep their
 * own result.
 */
package com.beldalin.order.utils.util.validation

import android.util.Patterns

import com.beldalin.order.R

object FormValidation {
    private var validation: Validation? = null

    fun validateUser(user: String?): Validation {
        validation = Validation()

        // Any non-empty text passes, even whitespace only; null or "" gives first_name_required.
        if (user != null && user.isNotEmpty()) validation?.valid = true else {
            validation!!.msg = R.string.first_name_required
            validation!!.valid = false
        }
        return validation as Validation
    }

    fun validatePhone(phone: String?): Validation {
        validation = Validation()

        when {
            phone.isNullOrEmpty() -> {
                validation?.msg = R.string.phone_number_required
                validation?.valid = false
            }
            // Null and empty were handled by the first branch, so the !! cannot fail here; only
            // exactly 10 characters passes, e.g. "12345" fails, and the characters themselves are
            // not checked.
            phone?.length!! < 10 -> {

                validation?.msg = R.string.mobile_must_be_valid
                validation?.valid = false
            }
            phone?.length!! > 10 -> {
                validation?.msg = R.string.mobile_must_be_valid
                validation?.valid = false
            }
            else -> validation!!.valid = true
        }
        return validation as Validation
    }

    fun validateLoginEmail(email: String?): Validation {

        // Unlike validateEmail, this checks presence only, so "abc" passes.
        validation = Validation()
        if (email != null && email.isNotEmpty()) {
            validation?.valid = true
        } else {
            validation?.msg = R.string.email_required
            validation?.valid = false
        }
        return validation as Validation
    }

    fun validateEmail(email: String?): Validation {

        validation = Validation()

        if (email != null && email.isNotEmpty()) {
            // validation for email pattern, falling back to a phone number

            val matches = Patterns.EMAIL_ADDRESS
                .matcher(email)
                .matches()
            validation?.valid = matches
            // If it is not an email, it falls back to the platform phone pattern; a phone match
            // sets valid to true and leaves msg at 0.
            if (!matches) {
                val phoneMatches = Patterns.PHONE
                    .matcher(email)
                    .matches()
                validation?.valid = phoneMatches

                if (!phoneMatches) {
                    validation?.msg = R.string.error_email
                }
            }
        } else {

            validation?.msg = R.string.email_required
            validation?.valid = false
        }

        return validation as Validation
    }

    fun validatePassword(password: String?): Validation {
        validation = Validation()

        if (password != null && password.isNotEmpty()) {
            // The limit is inclusive, so "abcdef" passes and "abcde" gets the six-character
            // message.
            if (password.length >= 6) {
                validation?.valid = true
            } else {
                validation?.valid = false
                validation?.msg = R.string.password_at_least_six_character
            }
        } else {
            validation?.valid = false
            validation?.msg = R.string.password_required
        }

        return validation as Validation
    }


    fun changePassword(oldPass: String?, newPass: String?, confPass: String?): FormValidation.Validation {
        validation = Validation()

        if (oldPass != null && oldPass.isNotEmpty()) {
            // && binds tighter than ||, so this passes when either new or confirm is non-empty;
            // new "" with confirm "abc" then fails the equality check below with the mismatch
            // message.
            if (newPass != null && newPass.isNotEmpty() || confPass != null && confPass.isNotEmpty()) {
                if (newPass == confPass) {
                    validation?.valid = true
                } else {
                    validation?.valid = false
                    validation?.msg = R.string.new_confirm_pwd_dont_match
                }
            } else {
                validation?.valid = false
                validation?.msg = R.string.new_pwd_empty
            }
        } else {
            validation?.valid = false
            validation?.msg  = R.string.old_pwd_empty
        }

        return validation as Validation
    }


    /**
     * msg stays 0 when no message applies; valid starts null, and every method above sets it
     * before returning.
     */
    class Validation {
        var msg: Int = 0
        var valid: Boolean? = null

    }
}
