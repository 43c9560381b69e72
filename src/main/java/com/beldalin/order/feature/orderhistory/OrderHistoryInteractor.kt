package com.beldalin.order.feature.orderhistory

import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.repository.CheckoutRepository
import io.reactivex.Single

class OrderHistoryInteractor {
    private val checkoutRepository = CheckoutRepository()

    /**
     * GET order/{id}; the token comes with its "Bearer " prefix.
     */
    fun getOrderById(token: String, orderId: Int): Single<OrderByIdResponse> = checkoutRepository.getOrderById(token, orderId)
}
