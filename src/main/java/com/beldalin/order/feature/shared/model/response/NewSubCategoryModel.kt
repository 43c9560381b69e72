/*
 * Gson maps one category node from JSON, with display fields, rating figures, banners and its
 * products.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class NewSubCategoryModel {
    @SerializedName("backgroundImage")
    var backgroundImage: String? = null

    @SerializedName("position")
    var position: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("parentId")
    var parentId: Int? = null

    @SerializedName("hasProduct")
    var hasProduct: Boolean? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("avgRating")
    var avgRating: Double? = null

    @SerializedName("ratingCount")
    var ratingCount: Int? = null

    @SerializedName("userRating")
    var userRating: String? = null

    /**
     * Holds this node's child categories as another NewSubCatObj, so the tree goes as deep as the
     * JSON nests.
     */
    @SerializedName("subcategories")
    var subcategories: NewSubCatObj? = null

    /**
     * The JSON key items fills productsOfSubCat.
     */
    @SerializedName("items")
    var productsOfSubCat: List<Products>? = null

    /**
     * Not annotated, so it starts true and Gson changes it only from a toShowList key.
     */
    var toShowList: Boolean = true

    @SerializedName("banner")
    var banner: List<Banner>? = null
}
