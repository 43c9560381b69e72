/*
 * Declares one handler that receives the Products item for a home product click.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.Products

interface OnHomeProductClicked {

    fun onHomeProductClicked(product: Products)
}
