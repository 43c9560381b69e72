/*
 * Declares one handler that receives the Categories item for a home category click.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.Categories

interface OnHomeCategoryClicked {

    fun onHomeCatClicked(category: Categories)
}
