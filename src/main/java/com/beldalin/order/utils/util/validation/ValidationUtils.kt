/*
 * Gives a Boolean view of FormValidation.validateEmail, so it also accepts phone-pattern input.
 */
package com.beldalin.order.utils.util.validation

object ValidationUtils {
    fun isEmailValid(email: String): Boolean {
        return FormValidation.validateEmail(email).valid!!
    }

}
