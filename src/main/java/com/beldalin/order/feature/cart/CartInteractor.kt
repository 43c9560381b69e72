package com.beldalin.order.feature.cart

import android.content.Context
import com.beldalin.order.feature.shared.repository.OrderRepository
import io.reactivex.Single

class CartInteractor {
    private val orderRepository = OrderRepository()

    /**
     * DELETE cart-product/{id} for the stored warehouse and cart number.
     */
    fun deleteCartProduct(accessToken: String, cartProductId: Int, context: Context?): Single<String> {
        return orderRepository.deleteCartProduct(accessToken, cartProductId, context)
    }
}
