package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * First step of the associate chain. It keeps the config in the shared Ref for later steps.
 */
class AssociateConfigFunction(private val action: AssociateApiCallAction, private val configResponse: Ref.ObjectRef<ConfigResponse>) : Function<ConfigResponse, Single<String>> {

    /**
     * Logs "Login Associate" before the associate request. The string that request emits is not
     * used by the next step.
     */
    override fun apply(config: ConfigResponse): Single<String>? {
        configResponse.element = config
        action.presenter.postEventEkLogs(
            action.eventLogs, action.orderActivity, action.btnLogin,
            "Login Associate", "Cart"
        )

        return action.presenter.mainInteractor?.associateApiCall(
            action.bearerToken,
            action.warehouseId,
            action.presenter.context
        )
    }
}
