/*
 * Home banners under data; data is a val, so Kotlin code can only read it.
 */
package com.beldalin.order.feature.shared.model.response

class BannerResponse {
    val data: List<BannerHomeModel>? = null
}
