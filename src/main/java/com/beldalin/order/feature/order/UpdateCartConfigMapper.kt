/*
 * Stores the fetched config in the shared Ref, so any holder of that Ref can read it later. It
 * then continues with a token request that receives the database, context, event-log objects and a
 * "Cart" label.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartConfigMapper(
    val action: UpdateCartViewAction,
    val configResponse: Ref.ObjectRef<ConfigResponse>,
    val view: OrderView
) : Function<ConfigResponse, Single<String>?> {
    override fun apply(t: ConfigResponse): Single<String>? {
        configResponse.element=t
        return action.presenter.mainInteractor?.getToken(
            view?.appDatabase,
            action.context,
            action.eventLogs,
            action.orderActivity,
            action.btnLogin,
            "Cart"
        )
    }
}
