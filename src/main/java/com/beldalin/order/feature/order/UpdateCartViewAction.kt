/*
 * Runs one cart-line quantity change once the view is attached. The chain reads config from the
 * database and turns it into a token through UpdateCartConfigMapper. It then PATCHes the line,
 * fetches the cart, saves it locally and ends in updateCartItem. Local variables carry the token
 * and the PATCH result between the steps. On an error the line is rolled back first, then the
 * message text decides what happens, in the same way as for guest cart errors.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SelectedUnit
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Changes one cart line's quantity: config, token, PATCH cart-product, then the cart again so the
 * totals are the server's. On any error the line goes back to its previous quantity.
 */
class UpdateCartViewAction(
    val presenter: OrderPresenter,
    val context: Context,
    val warehouseId: Int,
    val cartProductId: Int,
    val quantity: String,
    val note: String,
    val updatePosition: Int,
    val firstOrNot: String,
    val previousQuantity: Int,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val selectedUnit: SelectedUnit?
) : MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        // Offline, the line is rolled back and nothing is sent.
        if (!GlobalUtils.isNetworkAvailable(context)) {
            view.showPreviousQuantity(previousQuantity, updatePosition)
            view.showToast(context.getString(R.string.error_no_network))
            return
        }
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        // Starts as an empty ConfigResponse; UpdateCartConfigMapper receives the ref.
        configResponse.element = ConfigResponse()
        var bearerToken = ""
        var updatedProduct: CartProduct? = null
        view.showLinearLoadingDots()
        presenter.getConfigsFromDb(view.appDatabase)
            .flatMap(UpdateCartConfigMapper(this, configResponse, view))
            .flatMap { token ->
                bearerToken = if (token != "") "Bearer $token" else token
                presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Update Cart", "Cart")
                presenter.orderInteractor?.updateCart(cartProductId, quantity, note, bearerToken, warehouseId, context)
            }.flatMap { cartProduct ->
                updatedProduct = cartProduct
                presenter.orderInteractor?.getCart(bearerToken, warehouseId, context)
            }.flatMap { cart ->
                presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
            }.getSubscription()?.subscribe({ cart ->
                view.hideLinearLoadingDots()
                PreferenceUtils.saveCartCount(cart.cartProducts?.size ?: 0, context)
                // Prefers the line with the same id in the fresh cart; if the fresh cart has no
                // such line, the PATCH response is used.
                view.updateCartItem(cart.cartProducts?.firstOrNull { it.id == cartProductId } ?: updatedProduct,
                    updatePosition, firstOrNot, cart)
            }, { error ->
                view.hideLinearLoadingDots()
                // Rolled back on every error before the message is examined.
                view.showPreviousQuantity(previousQuantity, updatePosition)
                val message = error.localizedMessage ?: ""
                when {
                    // Checked in this order: the exact session-expiry text, then any text
                    // containing "400" (cut before it, so "Out of stock 400" shows "Out of stock
                    // "), then "warehouse change", then a popup.
                    message == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                    message.contains("400") -> {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.showErrorMsgAndReloadApp(message.substringBefore("400"))
                    }
                    message == "warehouse change" -> {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                    }
                    else -> view.showErrorDialog(presenter.showErrorMsgs(message))
                }
            })?.let { presenter.compositeDisposable?.add(it) }
    }
}
