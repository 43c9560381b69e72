/*
 * Drives the delivery-address screen: each public method checks that the view is attached, builds
 * one Single of DeliveryAddressResponse and hands it to subscribe. subscribe toggles progress and
 * then shows either the address list or an error. Online requests go through withToken, which
 * fetches a token, adds the "Bearer " prefix, runs the request and writes the returned list to
 * Room before the view sees it. Offline, the list is read back from Room instead. attachView must
 * run before any request, because it creates the interactors and the CompositeDisposable that
 * every request uses.
 */
package com.beldalin.order.feature.deliveryaddress

import android.app.Activity
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.checkout.CheckoutInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * The delivery addresses: listed (GET, kept in Room for offline use), added (POST), changed
 * (PATCH) and deleted (DELETE); after each change the list is read again.
 */
class DeliveryAddressPresenter(val activity: Activity) : BasePresenter<DeliveryAddressView>() {
    /**
     * Created in attachView rather than at construction, so each attach gets fresh interactors;
     * every use goes through ?. because it starts null.
     */
    private var checkoutInteractor: CheckoutInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: DeliveryAddressView) {
        super.attachView(view)
        checkoutInteractor = CheckoutInteractor()
        mainInteractor = MainInteractor()
        // A new container on each attach; subscribe adds each request's Disposable to it.
        compositeDisposable = CompositeDisposable()
    }

    fun getDeliveryAddress(btnView: View) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(activity)) {
                view.showToast(R.string.error_no_network)
                // Offline, the token and the network call are skipped, and the addresses last
                // saved to Room are shown after the no-network toast.
                subscribe(view, checkoutInteractor?.getDeliveryAddressResponseFromDb(view.appDatabase))
            } else withToken(view, btnView, LogConstants.getDeliveryAddress) { checkoutInteractor?.getDeliveryAddress(it) }
        }
    }

    /**
     * addressId null adds the address, otherwise that address is changed.
     */
    fun saveDeliveryAddress(addressId: Int?, body: Map<String, Any?>, btnView: View) {
        ifViewAttached { view ->
            if ((body["title"] as? String).isNullOrEmpty()) return@ifViewAttached view.showMessagePop(R.string.address_title_required)
            // Both the write and the log event depend on addressId: null posts a new address and a
            // value patches that address. Either way the list is then fetched again with the same
            // token, so the screen shows the server's current list.
            withToken(view, btnView, if (addressId == null) LogConstants.addDeliveryAddress else LogConstants.updateDeliveryAddress) { token ->
                (if (addressId == null) checkoutInteractor?.postDeliveryAddress(token, body)
                else checkoutInteractor?.updateDeliveryAddress(token, addressId, body))?.flatMap { checkoutInteractor?.getDeliveryAddress(token) }
            }
        }
    }

    fun deleteDeliveryAddress(addressId: Int, btnView: View) {
        ifViewAttached { view ->
            withToken(view, btnView, LogConstants.deleteDeliveryAddress) { token ->
                checkoutInteractor?.deleteDeliveryAddress(token, addressId)?.flatMap {
                    // The delete call's result is shown as a toast before the list is read again.
                    view.showToast(it)
                    checkoutInteractor?.getDeliveryAddress(token)
                }
            }
        }
    }

    /**
     * Every online request takes this path: token, then the call with "Bearer " added here, then
     * the returned list written to Room. As a result, the offline branch of getDeliveryAddress
     * shows whatever the last successful call returned.
     */
    private fun withToken(view: DeliveryAddressView, btnView: View, event: String, call: (String) -> Single<DeliveryAddressResponse>?) {
        subscribe(view, mainInteractor?.getToken(view.appDatabase, activity, EventLogs.getInstance(), activity, btnView, event)
            ?.flatMap { call("Bearer $it") }
            ?.flatMap { checkoutInteractor?.saveDeliveryAddressResponseToDb(it, view.appDatabase).getSubscription() })
    }

    /**
     * Progress is shown before subscribing and hidden on both outcomes. A success with null data
     * shows an empty list, and null entries are dropped.
     */
    private fun subscribe(view: DeliveryAddressView, single: Single<DeliveryAddressResponse>?) {
        view.showProgress()
        single.getSubscription()?.subscribe({
            view.hideProgress()
            view.showAddresses(it.data?.filterNotNull() ?: listOf())
        }, {
            view.hideProgress()
            // Only an error whose message is exactly this session-expired text clears all data and
            // reloads the app. Any other error goes through showErrorMsgs, which gets an empty
            // string when the message is null.
            if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
            else view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
        })?.let { compositeDisposable?.add(it) }
    }
}
