/*
 * Declares a banner handler like OnBannerClickListener, except that the product arrives as a
 * nullable Int instead of a Products object.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.Categories

interface OnLandingPageBannerClickListener {

    fun onBannerClick(
        linkTo: String,
        websiteUrl: String,
        type: String,
        product: Int? = null,
        categories: Categories? = null
    )
}
