/*
 * Declares what an offers screen built on BaseView must be able to show: a skeleton placeholder
 * while loading, paged products and banners from the network, a list read back from the database,
 * errors, and a jump to a category.
 */
package com.beldalin.order.feature.offers

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.OffersReArragned
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface OffersView : BaseView {

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    /**
     * The totalPages and perPage parameters are nullable, so implementations must cope with a
     * response that gives no paging totals.
     */
    fun showOfferProductsInView(offerProducts: List<OffersReArragned>, page: Int, totalPages: Int?, perPage: Int?, configResp: ConfigResponse)

    fun showOfferBannerInView(bannersList: List<BannerHomeModel>)

    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String?)

    fun showErrorMsgInView(localizedMessage: String)

    fun showOffersFromDb(reArrangedList: List<OffersReArragned>)
}
