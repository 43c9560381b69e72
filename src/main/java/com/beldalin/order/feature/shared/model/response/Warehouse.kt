/*
 * A warehouse identified by its id and title.
 */
package com.beldalin.order.feature.shared.model.response

class Warehouse {
    var id: Int? = null
    var title: String? = null
}
