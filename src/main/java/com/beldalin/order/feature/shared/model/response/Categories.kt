package com.beldalin.order.feature.shared.model.response

/**
 * A category with its children; subcategories nests the same shape, level by level.
 */
class Categories {
    var id: Int? = null
    var title: String? = null
    var backgroundImage: String? = null
    var position: Int? = null
    var hierarchyLevel: Int? = null
    var subcategories: BaseArrayResponse<Categories>? = null
}
