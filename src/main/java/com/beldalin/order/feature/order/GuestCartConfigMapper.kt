package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the config for the success consumer, then asks for the guest's cart: no token, so the
 * stored cart number names the cart.
 */
class GuestCartConfigMapper(
    val action: GuestCartViewAction,
    val configResponse: Ref.ObjectRef<ConfigResponse>
) : Function<ConfigResponse, Single<CartResponse>?> {
    override fun apply(t: ConfigResponse): Single<CartResponse>? {
        configResponse.element = t
        action.presenter.postEventEkLogs(action.eventLogs, action.orderActivity, action.btnLogin, "Cart", "View Cart")
        return action.presenter.orderInteractor?.getCart("", action.warehouseId, action.presenter.context)
    }
}
