/*
 * Carries sign-up form values that Gson serializes under snake_case JSON keys such as first_name
 * and mobile_number. Every field is nullable and defaults to null.
 */
package com.beldalin.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class SignUpRequest(
    @SerializedName("first_name")
    var firstName: String? = null,
    @SerializedName("last_name")
    var lastName: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("mobile_number")
    var mobileNumber: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("token")
    var token: String? = null,
)
