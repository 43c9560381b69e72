/*
 * A landing page link: images text, link kind, web link, product id or category.
 */
package com.beldalin.order.feature.shared.model.response

class LandingPageDetail {
    var images: String? = null
    var linkTo: String? = null
    var webLink: String? = null
    var product: Int? = null
    var category: Categories? = null
}
