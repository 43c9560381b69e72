/*
 * Declares one handler that receives the Products item for a cart product click.
 */
package com.beldalin.order.feature.shared.listener

import com.beldalin.order.feature.shared.model.response.Products

interface CartProductClickListener {

    fun onCartProductClicked(product: Products)
}
