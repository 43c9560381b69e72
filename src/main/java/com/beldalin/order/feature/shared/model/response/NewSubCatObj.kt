/*
 * Pairs a NewSubCategoryModel list with Meta; NewSubCategoryModel holds this type again.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class NewSubCatObj {
    @SerializedName("data")
    var data: List<NewSubCategoryModel>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
