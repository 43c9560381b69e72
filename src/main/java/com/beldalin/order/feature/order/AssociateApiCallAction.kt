/*
 * Runs the associate-login chain for an attached view: it reads the stored config, makes the
 * associate call with the given bearer token and warehouse id, then runs further steps and ends in
 * a success or an error consumer. The steps share values through Ref holders made in run, so an
 * earlier step can leave data that a later step reads.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class AssociateApiCallAction(
    val presenter: OrderPresenter,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val bearerToken: String,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {

        // Each holder starts as a fresh empty object, so a step that reads it before any write
        // still gets a non-null value. AssociateConfigFunction fills configResponse, and
        // AssociateStoreFirebaseFunction reads storeFirebaseRequest.
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()

        val cartResponse = Ref.ObjectRef<CartResponse>()
        cartResponse.element = CartResponse()

        val guestCartResponse = Ref.ObjectRef<SignUpResponse>()
        guestCartResponse.element = SignUpResponse()

        val storeFirebaseRequest = Ref.ObjectRef<PostFirebaseRequest>()
        storeFirebaseRequest.element = PostFirebaseRequest()

        // Check if there is any network connection
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {

            // Each flatMap starts only after the previous Single succeeds, and the first error
            // skips the rest and goes to AssociateErrorConsumer. The disposable is kept only when
            // both the subscribe result and compositeDisposable are non-null.
            presenter.getConfigsFromDb(view.getAppDatabase())
                .flatMap(AssociateConfigFunction(this, configResponse))
                .flatMap(AssociateProfileFunction(this))
                .flatMap(AssociateCartFunction(this, guestCartResponse))
                .flatMap(AssociateSaveCartFunction(this, view))
                .flatMap(AssociateFirebaseFunction(this, cartResponse, guestCartResponse, storeFirebaseRequest))
                .flatMap(AssociateStoreFirebaseFunction(this, storeFirebaseRequest))
                .getSubscription()
                ?.subscribe(AssociateLoginSuccessConsumer(this, view, cartResponse), AssociateErrorConsumer(this, view))?.let { it1 ->
                    presenter.compositeDisposable?.add(
                        it1
                    )
                }

        } else { // No network connection
            // Offline, no step of the chain runs and the user sees only this toast.
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
    }
}
