/*
 * One category fetched by id: its title, hierarchy level, page of subcategories and banners.
 */
package com.beldalin.order.feature.shared.model.response

class CategoryById {
    var id: Int? = null
    var title: String? = null
    var hierarchyLevel: Int? = null
    var subcategories: BaseArrayResponse<SubCategory>? = null
    var banner: List<Banner>? = null
}
