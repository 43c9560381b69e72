/*
 * A service category made of an id and a title.
 */
package com.beldalin.order.feature.shared.model.response

class ServiceCategories {
    var id: Int? = null
    var title: String? = null
}
