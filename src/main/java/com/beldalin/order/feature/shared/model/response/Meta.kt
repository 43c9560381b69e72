/*
 * Gson maps a meta block shared by several responses, holding layout, category title, pagination,
 * banners, API details and footer text.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Meta {
    @SerializedName("applayout")
    var appLayout: AppLayout? = null

    @SerializedName("appCategory")
    var appCategory: AppCategoryTitle? = null

    @SerializedName("pagination")
    var pagination: Pagination? = null

    @SerializedName("banners")
    var banners: List<BannerHomeModel>? = null

    @SerializedName("api")
    var api: Api? = null

    /**
     * emails is a single string, not a list.
     */
    @SerializedName("emails")
    var emails: String? = null

    @SerializedName("copyright")
    var copyright: String? = null

    @SerializedName("socialTags")
    var socialTags: SocialTags? = null
}
