/*
 * Handles the cart by fetching it from the API, saving it to and reading it from a local database,
 * and updating one cart product's quantity and note. Every method forwards to a single
 * OrderRepository held by the interactor and returns its Single unchanged.
 */
package com.beldalin.order.feature.order

import android.content.Context

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.repository.OrderRepository

import io.reactivex.Single

class OrderInteractor {
    private var orderRepository = OrderRepository()

    /**
     * When a caller omits toFlush, null is passed through to the repository.
     */
    fun getCart(accessToken: String, warehouseId: Int, context: Context?, toFlush: Boolean? = null): Single<CartResponse> {
        return orderRepository.getCartFromApi(accessToken, warehouseId, context, toFlush)
    }

    fun saveCartToDb(cartResponse: CartResponse, appDatabase: AppDatabase?): Single<CartResponse> {
        // The repository takes the database first and the response second, the reverse of this
        // method's parameters.
        return orderRepository.saveCartResponseToDb(appDatabase, cartResponse)
    }

    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return orderRepository.getCartFromDb(appDatabase)
    }

    fun updateCart(cartProductId: Int, quantity: String, note: String, accessToken: String, warehouseId: Int, context: Context?): Single<CartProduct> {
        return orderRepository.updateCart(cartProductId, quantity, note, accessToken, warehouseId, context)
    }
}
