/*
 * Presenter of the main screen. attachView creates the interactors and a new disposable container,
 * and every later call adds its subscription there, so nothing runs before a view is attached.
 * Cart work goes from token to cart from the API to cart saved in the database to the badge; a
 * warehouse change also stores the new landing page. Errors are sorted by their message text into
 * reload, restart, flush or retry. A retry of the whole start reuses SplashPresenter bound to this
 * view.
 */
package com.beldalin.order.feature.main

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.home.HomeInteractor
import com.beldalin.order.feature.offers.OffersInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.feature.splash.SplashPresenter
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the main screen: cart badge, warehouse change, login from the sheet, pop-up
 * banners, the "all warehouses closed" layer and push targets.
 */
class MainPresenter(var context: Context) : BasePresenter<MainView>() {
    private var mainInteractor: MainInteractor? = null
    private var orderInteractor: OrderInteractor? = null
    private var splashInteractor: SplashInteractor? = null
    private var homeInteractor: HomeInteractor? = null
    private var productsInteractor: ProductsInteractor? = null
    private var offersInteractor: OffersInteractor? = null

    override fun attachView(view: MainView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        splashInteractor = SplashInteractor()
        homeInteractor = HomeInteractor()
        productsInteractor = ProductsInteractor()
        offersInteractor = OffersInteractor()
        // The container is replaced on every attach, and the loads below add to whichever
        // container is current.
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Retry: the start chain of SplashPresenter, reporting to this screen.
     */
    fun getAllProductsAndSiteConfigs(
        accessToken: String, warehouseId: Int, page: Int,
        eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { view ->
            val splashPresenter = SplashPresenter(context)
            splashPresenter.attachView(view)
            // The splash presenter's subscriptions join this presenter's container, so they are
            // dropped together with this screen's work.
            splashPresenter.compositeDisposable?.let { compositeDisposable?.add(it) }
            splashPresenter.getAllProductsAndSiteConfigs(accessToken, warehouseId, page, eventLogs, activity, txvView)
        }
    }

    /**
     * Pull to refresh on the "all warehouses closed" layer: only the config is fetched again.
     * Once a warehouse is open the app starts over with it.
     */
    fun getConfigApiOnly() {
        // The new config replaces the stored one before its warehouse list is checked.
        ifViewAttached { view ->
            splashInteractor?.getConfigs()
                ?.flatMap { splashInteractor?.saveConfigResponseToDb(it, view.appDatabase).getSubscription() }
                .getSubscription()?.subscribe({ config ->
                    view.hidePullToRefresh()
                    // An empty or missing warehouse list means every warehouse is still closed, so
                    // only the closing message is refreshed.
                    if (config.warehouse.isNullOrEmpty()) {
                        view.showClosginMsgInView(config.closingMessage)
                    } else {
                        // With at least one warehouse open, the inactive flag is cleared and the
                        // app restarts with the saved warehouse title.
                        PreferenceUtils.saveAllWarehouseInactive(context, false)
                        view.hideWarehouseInactiveLayout()
                        view.restartApp(PreferenceUtils.getWarehouseTitleFromPref(context))
                    }
                }, {
                    view.hidePullToRefresh()
                    view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun getCartFromApiOrDb(calledFrom: String, fromDbOrApi: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Only the exact string "getFromApi" goes to the network; any other value reads the cart
        // kept in the database.
        if (fromDbOrApi == "getFromApi") {
            getCartFromApi(calledFrom, PreferenceUtils.getWarehouseTitleFromPref(context), eventLogs, activity, txvView)
        } else {
            ifViewAttached { view ->
                orderInteractor?.getCartFromDb(view.appDatabase).getSubscription()?.subscribe({
                    // A failed database read is ignored and leaves the badge as it was.
                    view.updateCartCountBadge(it.cartProducts?.size ?: 0, calledFrom)
                }, {})?.let { compositeDisposable?.add(it) }
            }
        }
    }

    /**
     * Fetches the cart of the saved warehouse for the badge. Called from "mainActivityAppRestart"
     * after a new warehouse was chosen: the landing page of that warehouse is stored too, and on
     * success the title is saved and the screen reloads its tabs; a cart that belongs to another
     * warehouse is emptied for the new one by restarting through the loading screen with a flush.
     */
    fun getCartFromApi(calledFrom: String, warehouseTitle: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                // Without a network, the retry view is shown and nothing is fetched.
                view.showRefresh(context.getString(R.string.error_no_network))
                return@ifViewAttached
            }
            // Example: calledFrom "mainActivityAppRestart" makes this true, so the landing page is
            // also fetched and the title saved; any other caller only updates the badge.
            val warehouseChange = calledFrom == "mainActivityAppRestart"
            // The warehouse id is read once, so the cart, the landing page and any later flush all
            // use the same warehouse.
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Dashboard")
                ?.flatMap { token ->
                    orderInteractor?.getCart(if (token != "") "Bearer $token" else "", warehouseId, context)
                }?.flatMap { cart ->
                    orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
                }?.flatMap { cart ->
                    if (warehouseChange) {
                        // The landing page result is mapped back to the cart, so the success
                        // handler gets the cart whether or not this step ran.
                        homeInteractor?.getLandingPageFromApi(warehouseId)
                            ?.flatMap { homeInteractor?.saveLandingPageHome(view.appDatabase, it).getSubscription() }
                            ?.map { cart }
                    } else {
                        // When the warehouse has not changed, the saved cart passes straight
                        // through.
                        Single.just(cart)
                    }
                }.getSubscription()?.subscribe({ cart: CartResponse ->
                    PreferenceUtils.saveCartNumberToPreference(context, cart.cartNumber ?: "")
                    val count = cart.cartProducts?.size ?: 0
                    PreferenceUtils.saveCartCount(count, context)
                    view.updateCartCountBadge(count, calledFrom)
                    if (warehouseChange) {
                        // The title is saved only after the new warehouse's cart and landing page
                        // have both been stored.
                        PreferenceUtils.saveWarehouseTitle(warehouseTitle, context)
                        view.doCartCall()
                    }
                }, { error ->
                    val msg = error.localizedMessage ?: ""
                    // Messages are checked in this order: the exact session and warehouse texts
                    // first, then any text containing "400". Every other error shows the retry
                    // view with the mapped message.
                    when {
                        msg == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                        // "warehouse change" outside a restart means the stored cart number no
                        // longer fits, so it is cleared and the app restarts with an empty title.
                        msg == "warehouse change" -> if (warehouseChange) {
                            // The cart is in the old warehouse: it is emptied for the chosen one
                            // while loading, and the new home is fetched from the API.
                            PreferenceUtils.saveToFlushCart(context, true)
                            // The same id is stored both as the warehouse to flush for and as the
                            // current warehouse, and the home is marked to load from the API
                            // instead of the database.
                            PreferenceUtils.saveToFlushWarehouseId(context, warehouseId)
                            PreferenceUtils.saveWarehouseId(warehouseId, context)
                            PreferenceUtils.saveHomeFromDbOrApi(context, "fromApi")
                            view.restartApp(warehouseTitle)
                        } else {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            view.restartApp("")
                        }
                        // Example: the message "Item unavailable 400" shows "Item unavailable "
                        // and reloads the app, after the stored cart number has been cleared.
                        msg.contains("400") -> {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            view.showErrorMsgAndReloadApp(msg.substringBefore("400"))
                        }
                        else -> view.showRefresh(showErrorMsgs(msg))
                    }
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun getClosingMsgFromDb() {
        ifViewAttached { view ->
            getConfigsFromDb(view.appDatabase).getSubscription()?.subscribe({
                view.showClosginMsgInView(it.closingMessage)
            }, {})?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * A push message's category: its level decides which page opens.
     */
    fun getCategoryByIdFromApi(categoryId: Int) {
        ifViewAttached { view ->
            val activity = context as Activity
            // The context must be an activity here; its decor view is passed where other calls
            // pass the tapped view.
            mainInteractor?.getToken(view.appDatabase, context, EventLogs(), activity, activity.window.decorView, "Dashboard")
                ?.flatMap { token ->
                    productsInteractor?.getCategoryById(
                        if (token != "") "Bearer $token" else "", PreferenceUtils.getWarehouseIdFromPref(context), categoryId, 1, 10
                    )
                }.getSubscription()?.subscribe({
                    view.handleCategory(it.data)
                }, {
                    if (it.localizedMessage == "Session Expired! Please login to continue.") view.clearAllDataAndRelaodApp()
                    else view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * The city list opens only when the config has more than one warehouse.
     */
    fun checkIfSingleWarehouse() {
        ifViewAttached { view ->
            getConfigsFromDb(view.appDatabase).getSubscription()?.subscribe({
                // Example: a config with two warehouses opens the list; one warehouse, none, or a
                // failed read shows the current warehouse instead.
                if ((it.warehouse?.size ?: 0) > 1) view.showWarehouseFragment() else view.showWarehouse()
            }, {
                view.showWarehouse()
            })?.let { compositeDisposable?.add(it) }
        }
    }

    fun doLogin(userNameOrPhoneNum: String, password: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            when {
                // The checks stop at the first failure: an empty user name, then an empty
                // password, then no network. Nothing is sent in any of these cases.
                userNameOrPhoneNum.isEmpty() -> view.showToast(context.getString(R.string.phone_number_required))
                password.isEmpty() -> view.showToast(context.getString(R.string.password_required))
                !GlobalUtils.isNetworkAvailable(context) -> view.showToast(context.getString(R.string.error_no_network))
                else -> {
                    view.disableLoginBtn()
                    // The tap is logged before the request is sent, so a failed login is logged as
                    // well.
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Login Tapped", activity, txvView, "Dashboard")
                    // The sheet collapses only after the login response has been saved to the
                    // database.
                    mainInteractor?.doLogin(LoginRequest(username = userNameOrPhoneNum, password = password))
                        ?.flatMap { mainInteractor?.saveloginResponseToDb(it, view.appDatabase).getSubscription() }
                        .getSubscription()?.subscribe({
                            // The button is turned back on whether the login succeeds or fails.
                            view.enableLoginBtn()
                            view.collapseLoginBottomSheetAndDoApiCalls()
                        }, {
                            view.enableLoginBtn()
                            view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it) }
                }
            }
        }
    }

    /**
     * Banners of type "popup" for the warehouse; nothing is shown when there are none.
     */
    fun getPopupBanners() {
        ifViewAttached { view ->
            offersInteractor?.getOfferBannersFromApi(PreferenceUtils.getWarehouseIdFromPref(context), "popup")
                .getSubscription()?.subscribe({
                    val banners = it.data
                    // Errors and an empty list are both silent: no banner and no message appear.
                    if (!banners.isNullOrEmpty()) view.showPopupBanner(banners.toMutableList())
                }, {})?.let { compositeDisposable?.add(it) }
        }
    }
}
