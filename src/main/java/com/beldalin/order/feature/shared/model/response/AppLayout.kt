/*
 * Maps a layout's applayout_id and applayout_title JSON keys to nullable fields through Gson.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class AppLayout {
    @SerializedName("applayout_id")
    var applayouId: Int? = null

    @SerializedName("applayout_title")
    var applayoutTitle: String? = null

}
