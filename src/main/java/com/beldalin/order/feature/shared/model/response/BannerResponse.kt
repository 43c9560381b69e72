package com.beldalin.order.feature.shared.model.response

class BannerResponse {
    var data: List<BannerHomeModel>? = null
}
