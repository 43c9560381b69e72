/*
 * Last step of the guest sign-up chain: it ignores the text returned by the firebase post and
 * stores the request that the previous step left in the shared holder.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class GuestSignUpStoreFirebaseMapper(val action: GuestSignUpViewAction,
                                     val storeFirebaseRequest:Ref.ObjectRef<PostFirebaseRequest>
):Function<String, Single<String>?> {
    override fun apply(t: String): Single<String>? {
        return action.presenter.mainInteractor?.
        storeFirebaseDetail(storeFirebaseRequest.element!!)

    }

}
