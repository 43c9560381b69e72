/*
 * A sub category's id, title, position and icon, all nullable.
 */
package com.beldalin.order.feature.shared.model

data class AptSubCat(
    var id: Int? = null,
    var title: String? = null,
    var position: Int? = null,
    var icon: String? = null
)
