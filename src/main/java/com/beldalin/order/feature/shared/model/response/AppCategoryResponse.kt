/*
 * Wraps a list of Products under data, together with its Meta, as parsed by Gson.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class AppCategoryResponse {
    @SerializedName("data")
    var data: List<Products>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
