/*
 * Gives the order history feature one place to get its data: a single order by id from
 * CheckoutRepository, pages of history from the server, and the history saved to and read from
 * Room through OrderHistoryRepository. Each method returns the repository's Single unchanged. The
 * presenter chooses between the network and the database.
 */
package com.beldalin.order.feature.orderhistory

import com.beldalin.order.feature.shared.repository.OrderHistoryRepository
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.repository.CheckoutRepository
import io.reactivex.Single

class OrderHistoryInteractor {
    private val checkoutRepository = CheckoutRepository()

    /**
     * GET order/{id}; the token comes with its "Bearer " prefix.
     */
    fun getOrderById(token: String, orderId: Int): Single<OrderByIdResponse> = checkoutRepository.getOrderById(token, orderId)

    private val orderHistoryRepository = OrderHistoryRepository()

    fun getOrderHistory(token: String, page: Int): Single<OrderHistoryResponse> = orderHistoryRepository.getOrderHistory(token, page)

    /**
     * The shown presenter calls this only for page 1, so only the first page is ever written here.
     */
    fun saveOrderHistoryToDb(response: OrderHistoryResponse, appDatabase: AppDatabase?): Single<OrderHistoryResponse> =
        orderHistoryRepository.saveOrderHistoryToDb(response, appDatabase)

    fun getOrderHistoryFromDb(appDatabase: AppDatabase?): Single<OrderHistoryResponse> =
        orderHistoryRepository.getOrderHistoryFromDb(appDatabase)
}
