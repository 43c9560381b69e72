/*
 * A subcategory: its id, title, icon and a flag saying whether it has products.
 */
package com.beldalin.order.feature.shared.model.response

class SubCategory {
    var id: Int? = null
    var title: String? = null
    var icon: String? = null
    var hasProduct: Boolean? = null
}
