/*
 * Runs after the profile fetch in the guest sign-up chain. It saves the new account's id and posts
 * the device's Android ID and the stored FCM token to the firebase endpoint. It also fills the
 * shared request holder with the same details, adding the warehouse id.
 */
package com.beldalin.order.feature.order

import android.provider.Settings
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class GuestSignUpFirebasePostMapper(val action: GuestSignUpViewAction,
                                    val storeFirebaseRequest:Ref.ObjectRef<PostFirebaseRequest>
):Function<SignUpResponse, Single<String>?> {
    override fun apply(t: SignUpResponse): Single<String>? {
        val userId = t?.id
        val androidId = Settings.Secure.getString(action.presenter.context?.contentResolver, Settings.Secure.ANDROID_ID)
        // The saved id is 0 when the id is null, while the request kept below takes the raw,
        // possibly null id.
        PreferenceUtils.saveProfileId(action.presenter.context,userId ?: 0)
        // Kept for the next step, which stores the firebase details
        storeFirebaseRequest.element=PostFirebaseRequest(androidId,PreferenceUtils.getFcmToken(action.presenter.context),userId,action.warehouseId)
        // A null id is sent as 0, as it is saved.
        return action.presenter.loadingInteractor?.postToFirebase((userId ?: 0).toString(), androidId,PreferenceUtils.getFcmToken(action.presenter.context))
    }

}
