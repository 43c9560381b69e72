/*
 * Stores a product-list response as a Room row in tableProducts, keyed by id, which defaults to 0
 * when the JSON omits it.
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tableProducts")
data class ProductResponse (
    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data : List<Products>? = null
)
