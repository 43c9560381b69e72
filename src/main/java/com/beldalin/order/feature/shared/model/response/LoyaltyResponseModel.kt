/*
 * Wraps a response whose data is a LoyaltyResponse list, plus shared Meta.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class LoyaltyResponseModel {
    @SerializedName("data")
    var data: List<LoyaltyResponse>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
