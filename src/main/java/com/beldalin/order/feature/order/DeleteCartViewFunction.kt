/*
 * Ignores the string returned by the delete call and logs a "View Cart" event. It then reloads the
 * cart, using the Bearer token that DeleteCartTokenFunction left in the shared Ref and the
 * warehouse id from preferences, and passes the cart to DeleteCartSaveFunction.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartViewFunction(private val action: DeleteCartProductAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CartResponse>> {

    override fun apply(token: String): Single<CartResponse>? {
        // Post event logs
        action.presenter.postEventEkLogs(action.eventLogs, action.orderActivity, action.btnLogin, "View Cart", "Cart")
        return action.presenter.orderInteractor?.getCart(bearerToken.element, PreferenceUtils.getWarehouseIdFromPref(action.context), action.context)
    }
}
