/*
 * Stores the token response both as parsed JSON and as a Room row in tableLoginResponse, keyed by
 * id.
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * id defaults to 0, so rows saved without a real id share key 0. issuedTime is not annotated, so
 * Gson fills it only from an issuedTime key and otherwise it stays 0.
 */
@Entity(tableName = "tableLoginResponse")
data class LoginResponse(
    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("expires_in")
    var expiresIn: Long? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    @SerializedName("warehouse_id")
    var warehouseId: Int? = null,
    var issuedTime: Long = 0
)
