/*
 * Stores the loaded config in a shared holder, then requests a token labelled "Loading" using the
 * owner's cnlBrands view; this step emits that token string.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class LandingTokenFunction(private val owner: LandingPageViewAction, private val configResponse: Ref.ObjectRef<ConfigResponse>, private val view: LoadingView): Function<ConfigResponse,Single<String>> {
    override fun apply(it: ConfigResponse):Single<String>? {
        configResponse.element = it
        return owner.presenter.mainInteractor?.getToken(view.getAppDatabase(), owner.presenter.context,owner.eventLogs,owner.activity,owner.cnlBrands,"Loading")
    }
}
