/*
 * Declares one handler that receives a type string and that type's Int id.
 */
package com.beldalin.order.feature.shared.listener

interface OnProductCategoryClickListener {

    fun onProductOrCategoryClick(type: String, typeId: Int)
}
