package com.beldalin.order.feature.shared.model.response

/**
 * One row of the home feed; type says which of the other fields the row shows.
 */
class HomeReArranged(
    var type: String? = null,
    var appCategory: AppCategory? = null,
    banners: List<BannerHomeModel>? = null,
    categoryList: List<Categories>? = null,
    offerBannerList: List<BannerHomeModel>? = null,
    var brands: List<Brand>? = null,
    showMoreProducts: Boolean = false
) {
    var banner = banners
    var categoriesList = categoryList
    var offerBanner = offerBannerList
    var toShowSeeAll = showMoreProducts
}
