package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the loaded config in the shared Ref and passes the same value on unchanged.
 */
class AssociateConfigFunction(private val action: AssociateApiCallAction, private val configResponse: Ref.ObjectRef<ConfigResponse>) : Function<ConfigResponse, Single<ConfigResponse>> {

    override fun apply(config: ConfigResponse): Single<ConfigResponse> {
        configResponse.element = config
        return Single.just(config)
    }
}
