package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.Products

/**
 * The products loaded for one tab of the category pager.
 */
data class TabProductModel(
    var tabPos: Int,
    var products: List<Products>
)
