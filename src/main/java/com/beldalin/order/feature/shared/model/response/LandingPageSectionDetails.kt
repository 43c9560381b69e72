/*
 * One landing page section: title, type, design and collection types, and autoScroll as text. It
 * also holds the brands, tags, products or categories it lists.
 */
package com.beldalin.order.feature.shared.model.response

class LandingPageSectionDetails {
    var title: String? = null
    var type: String? = null
    var designType: String? = null
    var collectionType: String? = null
    var autoScroll: String? = null
    var brands: List<BrandOrTag>? = null
    var tags: List<BrandOrTag>? = null
    var products: List<Products>? = null
    var categories: List<Categories>? = null
}
