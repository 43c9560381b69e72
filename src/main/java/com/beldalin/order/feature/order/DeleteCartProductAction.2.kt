package com.beldalin.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Mosby view action that removes one cart product, then reloads the cart and the offer list and
 * redraws the cart screen.
 */
internal class DeleteCartProductAction(private val presenter:OrderPresenter,
                              private val context: Context,
                              private val stock : Int,
                              private val position : Int,
                              private val eventLogs: EventLogs,
                              private val orderActivity: Activity,
                              private val btnLogin: View,
                              private val cartProductId: Int
): MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        if (GlobalUtils.isNetworkAvailable(context))
        {
            var bearerToken = ""
            var cartResponse = CartResponse()
            var configResponse = ConfigResponse()

            // With zero stock the whole list shows loading dots. Otherwise only this row's delete
            // button is disabled, so it can't be pressed again while the request runs.
            if (stock == 0) {
                view.showLinearLoadingDots()
            } else {
                view.disableDeleteBtn(position)
            }

            // Saving replaces the row with the same id, so the table holds one copy. The config
            // response is also kept for the final view update.
            presenter.getConfigsFromDb(view.getAppDatabase()).flatMap {
                configs -> configResponse = configs
                view.getAppDatabase()?.appDao()?.saveSiteConfigsToDb(configs)
                presenter.getAccessTokenFromDb(view.getAppDatabase())
            }?.flatMap { token ->
                token.accessToken.let {bearerToken = it.toString()}
                // The token is captured here because the getCart step below reuses it.
                presenter.removeProductFromCart(bearerToken,
                    DeleteCartProductRequest(cartProductId))
            }?.flatMap {
                presenter.getCart(bearerToken, context)
            }?.flatMap { cartRes ->
                presenter.orderInteractor?.saveCartToDb(cartRes, view.getAppDatabase())
            }?.flatMap { cartRes ->
                cartResponse = cartRes
                // The cart is stored here because this step emits offers, and the subscriber needs
                // both the cart and the offers.
                presenter.offerInteractor?.getOfferProductsFromApi("", PreferenceUtils.getWarehouseIdFromPref(context), 20, 1)
            }.getSubscription()?.subscribe( { offerResp ->
                view.hideLinearLoadingDots()
                view.enableDeleteBtn(position)
                val offerProd = presenter.reArrangeCartOfferList(cartResponse, offerResp)
                // When cartProducts is null, the previously saved cart count is left unchanged.
                cartResponse.cartProducts?.let { PreferenceUtils
                    .saveCartCount(it.size,context)
                }
                view.showCartResponseInView(offerProd, configResponse, false, cartResponse)
            },{error ->
                view.hideLinearLoadingDots()

                // Unauthorized or session-expired errors clear all data and reload the app. Any
                // other error re-enables the delete button and shows a dialog.
                if (error.localizedMessage!!.contains("Unauthorized") || error.localizedMessage!! == "Session Expired! Please login to continue.") {
                    view.clearAllDataAndRelaodApp()
                } else {
                    view.enableDeleteBtn(position)
                    view.showErrorDialog(presenter.showErrorMsgs(error.localizedMessage!!))
                }
            })?.let { presenter.compositeDisposable?.add(it) }

        } else {
            view.showToast(context.getString(R.string.error_no_network))
        }
    }

}
