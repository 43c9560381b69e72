package com.beldalin.order.feature.shared.model.response

/**
 * The data object of StaticPageResponse.
 */
class StaticPage {
    var description: String? = null
}
