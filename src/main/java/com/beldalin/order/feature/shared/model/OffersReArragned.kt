/*
 * An offers screen row that holds an offer product, a list of offer banners and a type string.
 */
package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.Products

data class OffersReArragned(
    var offerProduct: Products? = null,
    var offerBanners: List<BannerHomeModel>? = null,
    var type: String? = null
)
