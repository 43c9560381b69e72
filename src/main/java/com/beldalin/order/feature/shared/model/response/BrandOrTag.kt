/*
 * One shape for a brand or a tag, with separate image fields iconBrand and imageLinkTag.
 */
package com.beldalin.order.feature.shared.model.response

class BrandOrTag {
    var id: Int? = null
    var title: String? = null
    var iconBrand: String? = null
    var imageLinkTag: String? = null
}
