/*
 * Receives the changed line and cart from UpdateCartTokenFunction's Single and returns the Single
 * from saveCartToDb, so the next step gets that result.
 */
package com.beldalin.order.feature.seeall

import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Second step: keeps the changed cart line and saves the fresh cart in Room.
 */
class UpdateCartSaveFunction(
    private val action: UpdateCartAction,
    private val addToCartResponse: Ref.ObjectRef<CartProduct>,
    private val view: SeeAllView
) : Function<Pair<CartProduct, CartResponse>, Single<CartResponse>> {
    override fun apply(result: Pair<CartProduct, CartResponse>): Single<CartResponse> {
        // Written before saving, so anything that reads the Ref after this step sees the updated
        // line.
        addToCartResponse.element = result.first
        return action.presenter.productsInteractor.saveCartToDb(result.second, view.appDatabase)
    }
}
