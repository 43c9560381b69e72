/*
 * Has the same shape as ProductResponse but wraps one Products object and is not a Room entity.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class ProductResponseObj(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: Products? = null
)
