/*
 * Declares one banner handler that takes link, URL and type strings, while product and categories
 * default to null when a caller leaves them out.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.Products

interface OnBannerClickListener {

    fun onBannerClick(linkTo: String, websiteUrl: String, type: String,
                      product: Products? = null , categories: Categories? = null)
}
