/*
 * Takes the token from the config step and adds "Bearer " in front unless it is empty, so "abc"
 * becomes "Bearer abc". It stores the result in the shared Ref for DeleteCartViewFunction, logs
 * the event and deletes cartProductId.
 */
package com.beldalin.order.feature.order

import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartTokenFunction(private val action: DeleteCartProductAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<String>> {

    override fun apply(token: String): Single<String>? {
        bearerToken.element = if (token != "") "Bearer $token" else token
        // Post event logs
        action.presenter.postEventEkLogs(action.eventLogs, action.orderActivity, action.btnLogin, "Delete Cart Product", "Cart")
        return action.presenter.cartInteractor?.deleteCartProduct(bearerToken.element, action.cartProductId, action.context)
    }
}
