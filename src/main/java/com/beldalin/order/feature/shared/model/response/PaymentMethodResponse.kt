package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * id has no SerializedName; Gson matches the key "id" by field name.
 */
data class PaymentMethodResponse(
    var id: Int? = null,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<PaymentMethod>? = null
)
