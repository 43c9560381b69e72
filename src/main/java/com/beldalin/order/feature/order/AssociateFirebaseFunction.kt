/*
 * Handles the chain step that takes the server cart and starts push registration. It keeps the
 * cart in the shared cartResponse holder and reads the profile from profileResponse, so the
 * profile step must already have filled that holder. It also reads the device's ANDROID_ID. A
 * PostFirebaseRequest built from these values is left in storeFirebaseRequest for the caller, and
 * the returned Single comes from postToFirebase.
 */
package com.beldalin.order.feature.order

import android.provider.Settings

import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AssociateFirebaseFunction(
    private val action: AssociateApiCallAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>,
    private val profileResponse: Ref.ObjectRef<SignUpResponse>,
    private val storeFirebaseRequest: Ref.ObjectRef<PostFirebaseRequest>
) : Function<CartResponse, Single<String>> {
    override fun apply(it: CartResponse): Single<String>? {
        cartResponse.element = it
        // profileResponse.element must already be set by the earlier profile step, or reading id
        // here fails.
        val id = profileResponse.element.id
        val androidId =
            Settings.Secure.getString(action.presenter.context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null id is saved as 0, and sent as 0 in the request below.
        PreferenceUtils.saveProfileId(action.presenter.context, id ?: 0)
        // This request keeps id exactly as it is, null included; only the call below replaces null
        // with 0.
        storeFirebaseRequest.element = PostFirebaseRequest(
            androidId, PreferenceUtils.getFcmToken(action.presenter.context), id,
            action.warehouseId
        )
        return action.presenter.loadingInteractor?.postToFirebase(
            (id ?: 0).toString(), androidId, PreferenceUtils.getFcmToken(action.presenter.context)
        )
    }

}
