/*
 * Holds the next string Gson reads from JSON, null when absent.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Links {
    @SerializedName("next")
    var next: String? = null
}
