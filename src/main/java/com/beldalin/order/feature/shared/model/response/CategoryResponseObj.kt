/*
 * Wraps a single CategoryById under data.
 */
package com.beldalin.order.feature.shared.model.response

class CategoryResponseObj {
    var data: CategoryById? = null
}
