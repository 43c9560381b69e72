/*
 * Wraps one PostPaymentRequestObj under the JSON key data, which stays null until set.
 */
package com.beldalin.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

class PostPaymentRequest {
    @SerializedName("data")
    var data: PostPaymentRequestObj? = null
}
