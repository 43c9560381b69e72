/*
 * Holds one favorite entry parsed by Gson, with its product nested as a Products object.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddToFavoriteResponse(
    @Expose
    @SerializedName("id")
    var id: Int? = null,
    @Expose
    @SerializedName("storeUserId")
    var storeUserId: Int? = null,
    @Expose
    @SerializedName("position")
    var position: String? = null,
    @Expose
    @SerializedName("product")
    var product: Products? = null,
    var toEnableBtn: Boolean? = true,
    var toEnableDeleteBtn: Boolean? = true,
    var type: String? = "Fav",
)
