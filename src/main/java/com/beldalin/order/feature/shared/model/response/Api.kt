/*
 * Maps a JSON object's version string through Gson, and is null when absent.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Api {
    @SerializedName("version")
    var version: String? = null
}
