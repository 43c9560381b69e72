/*
 * Holds a login token request; SerializedName maps the camelCase properties to snake_case JSON
 * keys.
 */
package com.beldalin.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Client id, secret and grant type have defaults, so callers usually fill in only username and
 * password, or refreshToken.
 */
data class LoginRequest(@SerializedName("client_id")
                        var clientId: String? = "2",
                        @SerializedName("client_secret")
                        var clientSecret: String? = "YOUR_CLIENT_SECRET",
                        @SerializedName("grant_type")
                        var grantType: String? = "password",
                        @SerializedName("username")
                        var username: String? = null,
                        @SerializedName("password")
                        var password: String? = null,
                        @SerializedName("refresh_token")
                        var refreshToken: String? = null)
