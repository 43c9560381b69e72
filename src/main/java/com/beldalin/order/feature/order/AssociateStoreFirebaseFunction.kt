/*
 * Last step of the associate chain: it ignores the incoming string and sends whatever
 * PostFirebaseRequest the shared Ref holds at that moment, returning null when mainInteractor is
 * null.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class AssociateStoreFirebaseFunction(private val action: AssociateApiCallAction, private val storeFirebaseRequest: Ref.ObjectRef<PostFirebaseRequest>) : Function<String, Single<String>> {

    override fun apply(token: String): Single<String>? {
        return action.presenter.mainInteractor?.storeFirebaseDetail(storeFirebaseRequest.element)
    }
}
