/*
 * Stores a fetched payment-method response as a Room row in tablePaymentMethodResponse, keyed by
 * id, while Gson fills meta and data.
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tablePaymentMethodResponse")
data class PaymentMethodResponse(
    @PrimaryKey
    var id: Int? = 0,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<PaymentMethod>? = null
)
