/*
 * Declares one handler that receives a category id, a subcategory title and a hasProduct flag.
 */
package com.beldalin.order.feature.shared.listener

interface OnClickListener {

    fun onSubCategoryClicked(categoryId: Int, subCategoryTitle: String, hasProduct: Boolean)
}
