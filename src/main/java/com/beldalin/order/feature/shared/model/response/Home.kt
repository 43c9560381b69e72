package com.beldalin.order.feature.shared.model.response

/**
 * The "home" object of HomeResponse.
 */
class Home {
    var banners: List<BannerHomeModel>? = null
    var appCategories: List<AppCategory>? = null
    var brands: List<Brand>? = null
}
