package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Runs once the Firebase store step succeeds. It resets the login UI, clears the cart number, sets
 * the reload flag and opens checkout.
 */
class AssociateLoginSuccessConsumer(private val action: AssociateApiCallAction, private val orderView: OrderView, private val cartResponse: Ref.ObjectRef<CartResponse>) : Consumer<String> {

    override fun accept(s: String) {

        // The login UI is restored before anything else, so the button works again even if a later
        // call fails.
        orderView.hideLoginProgressLoading()
        orderView.enableLoginBtn()

        cartResponse.element.cartProducts?.size

        // Save empty string in preference for cart number
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")

        // Close login bottom sheet layout
        orderView.collapseLoginBottomSheet()

        // Save boolean in preference to reload the application
        PreferenceUtils.saveToReloadAPp(true, action.presenter.context)

        orderView.showToast(action.presenter.context.getString(R.string.login_success))
        // Checkout opens last, after both preferences are written.
        orderView.goToCheckoutActivity()
    }
}
