/*
 * A brand with its id, title and icon, all nullable.
 */
package com.beldalin.order.feature.shared.model.response

class Brand {
    var id: Int? = null
    var title: String? = null
    var icon: String? = null
}
