/*
 * Gson maps one landing-page section from JSON into this mutable data class. Every property is
 * nullable and defaults to null, so any key missing from the JSON stays null. Only one property,
 * type, has no annotation.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class LandingPageNewHome(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("status")
    var status: Boolean? = null,
    @SerializedName("position")
    var position: Int? = null,
    @SerializedName("applayout_id")
    var appLayoutId: Int? = null,
    @SerializedName("sectionDetails")
    var sectionDetails: LandingPageSectionDetails? = null,
    @SerializedName("details")
    var details: List<LandingPageDetail>? = null,
    @SerializedName("categories")
    var categories: List<Categories>? = null,
    var type: String? = null
)
