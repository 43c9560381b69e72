/*
 * Declares one handler that receives an app category id and its title.
 */
package com.beldalin.order.feature.shared.listener

interface OnSeeAllClicked {

    fun onSeeAllClick(appCategoryId: Int, appCategoryTitle: String)
}
