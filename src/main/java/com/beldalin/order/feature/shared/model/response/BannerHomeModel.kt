/*
 * A home banner: its image, a linkTo value, a website URL, a type, and an optional product or
 * category.
 */
package com.beldalin.order.feature.shared.model.response

class BannerHomeModel {
    var bannerImage: String? = null
    var linkTo: String? = null
    var websiteUrl: String? = null
    var type: String? = null
    var product: Products? = null
    var category: Categories? = null
}
