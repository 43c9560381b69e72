/*
 * Loads the cart screen behind a skeleton placeholder. It chains the config fetch, token lookup,
 * cart fetch, saving the cart to the database and the offer-product fetch. Each flatMap passes on
 * only its latest result, so the config, token and cart are carried in local variables that later
 * steps and the success handler read. On success the offers are merged with the cart, the cart's
 * product count is stored and everything is rendered. Errors are sorted by their message text into
 * a full reload, a closed-city reload, a warehouse-change reload or a plain error dialog.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class GetCartAction(private val presenter: OrderPresenter,
                             private val eventLogs: EventLogs,
                             private val orderActivity: Activity,
                             private val btnLogin: View,
                             private val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        view.showSkeletonLoading()
        if (GlobalUtils.isNetworkAvailable(presenter.context))
        {
            // These defaults remain in place if a step fails before it overwrites them.
            var bearerToken = ""
            var cartResponse = CartResponse()
            var configResponse = ConfigResponse()
            presenter.splashInteractor?.getConfigs()?.flatMap { configs ->
                configResponse = configs
                presenter.mainInteractor?.getToken(view.getAppDatabase(),presenter.context,eventLogs,orderActivity,btnLogin,"Cart")
            }?.flatMap {
                // An empty token leaves bearerToken empty, so the cart is requested with an empty
                // header string instead of "Bearer ".
                if (it != ""){
                    bearerToken = "Bearer $it"
                }
                presenter.postEventEkLogs(eventLogs,orderActivity,btnLogin,"Cart", "View Cart")
                presenter.orderInteractor?.getCart("$bearerToken",warehouseId, presenter.context)
            }?.flatMap {cartRes ->
                presenter.orderInteractor?.saveCartToDb(cartRes,view.getAppDatabase()).getSubscription()
            }?.flatMap { cartRes ->
                cartResponse = cartRes
                presenter.postEventEkLogs(eventLogs,orderActivity,btnLogin,"Cart", "Offer")
                // The warehouse for offers is read from preferences, while the cart above uses the
                // constructor's warehouseId.
                presenter.offerInteractor?.getOfferProductsFromApi("", PreferenceUtils.getWarehouseIdFromPref(presenter.context), 20, 1)
            }.getSubscription()?.subscribe({ offerProducts->

                val offerProd = presenter.reArrangeCartOfferList(cartResponse,offerProducts)
                // This counts product entries, not units, so a cart with 3 entries holding 5 items
                // each stores 3, and a missing list stores 0.
                val quantity = cartResponse.cartProducts?.size ?: 0
                PreferenceUtils.saveCartCount(quantity,presenter.context)
                view.showCartResponseInView(offerProd, configResponse,false, cartResponse)
                view.hideSkeletonLoading()

            },{error->
                if (error.localizedMessage == "Session Expired! Please login to continue.") {
                    view.clearAllDataAndRelaodApp()
                } else if ((error.localizedMessage ?: "").contains("400")) {

                    // The saved cart number is cleared before reloading, so the reloaded app does
                    // not reuse this cart.
                    PreferenceUtils.saveCartNumberToPreference(presenter.context, "")

                    // Fallback text when the error carries no message
                    val closedMsg = presenter.context?.getString(R.string.city_currently_closed,
                            PreferenceUtils.getWarehouseTitleFromPref(presenter.context))

                    // Everything before the first "400" is kept, so "City closed 400" yields "City
                    // closed ".
                    val errCode = (error.localizedMessage ?: closedMsg)?.substringBefore("400")

                    view.showErrorMsgAndReloadApp(errCode)

                } else if ((error.localizedMessage ?:"") == "warehouse change") {
                    PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                } else {
                    // Only this branch hides the skeleton itself, because the other branches
                    // reload the app.
                    view.showErrorDialog(presenter.showErrorMsgs(error.localizedMessage ?: ""))
                    view.hideSkeletonLoading()
                }
            })?.let { presenter.compositeDisposable?.add(it) }
        } else {
            view.showToast(presenter.context.getString(R.string.error_no_network))
            // The skeleton shown at the start is removed here, since no request was made.
            view.hideSkeletonLoading()

        }
    }

}
