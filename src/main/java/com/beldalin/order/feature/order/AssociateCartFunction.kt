/*
 * Handles the step of an RxJava chain that turns a fetched profile into a request for the server
 * cart. First it puts the profile in the shared profileResponse holder, where
 * AssociateFirebaseFunction later reads it. It then saves the profile id, overwrites the stored
 * cart number with an empty string, sets the logged-in flag and logs identify and "View Cart"
 * screen events. Only after all that does it return getCart's Single.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AssociateCartFunction(
    private val action: AssociateApiCallAction,
    private val profileResponse: Ref.ObjectRef<SignUpResponse>
) : Function<SignUpResponse, Single<CartResponse>> {
    override fun apply(it: SignUpResponse): Single<CartResponse>? {
        profileResponse.element = it
        // A null profile id is stored as 0.
        PreferenceUtils.saveProfileId(action.presenter.context, profileResponse.element.id ?: 0)
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        PreferenceUtils.saveLoggedInStatus(action.presenter.context, true)
        action.eventLogs.userIdentify(
            action.eventLogs.getCreateEvent(action.orderActivity),
            action.orderActivity
        )
        action.presenter.postEventEkLogs(
            action.eventLogs, action.orderActivity, action.btnLogin,
            "View Cart", "Cart"
        )

        return action.presenter.orderInteractor?.getCart(
            action.bearerToken, action.warehouseId, action.presenter.context
        )
    }

}
