/*
 * Drives the splash screen's startup work. It chains network calls through several interactors
 * into one RxJava stream, saves each result to the view's database or to preferences, and then
 * sends the view to the main screen, an error reload or a restart. getAllProductsAndSiteConfigs
 * runs this chain with an access token the caller already has. getCartAndProdAndSiteConfigs first
 * fetches a token, and it also loads the profile and saves the cart. setSelectedWarehouse
 * reconciles the warehouse stored in preferences with the config's list, and later steps read that
 * choice back. attachView must come first, because it creates the interactors and the disposable
 * container that every subscription is added to.
 */
package com.beldalin.order.feature.splash

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.loading.LoadingInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Warehouse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.disposables.CompositeDisposable

class SplashPresenter(var context: Context) : BasePresenter<SplashView>() {
    /**
     * The interactors stay null until attachView. Every chain below starts with a safe call on
     * them, so a call made before attaching yields a null chain and nothing is subscribed.
     */
    private var mainInteractor: MainInteractor? = null
    private var splashInteractor: SplashInteractor? = null
    private var productsInteractor: ProductsInteractor? = null
    private var orderInteractor: OrderInteractor? = null
    private var loadingInteractor: LoadingInteractor? = null
    private var profileInteractor: ProfileInteractor? = null

    override fun attachView(view: SplashView) {
        super.attachView(view)
        productsInteractor = ProductsInteractor()
        splashInteractor = SplashInteractor()
        orderInteractor = OrderInteractor()
        mainInteractor = MainInteractor()
        loadingInteractor = LoadingInteractor()
        profileInteractor = ProfileInteractor()
        // This container is replaced on each attach, and every subscription made by the methods
        // below is added to it so they can be disposed of as a group.
        compositeDisposable = CompositeDisposable()

    }

    /**
     * Loads configs, products and cart in strict order using the caller's token. Configs are
     * handled before products because the products and cart requests read the warehouse id from
     * preferences, which setSelectedWarehouse has just updated. The warehouseId argument is used
     * only in the push registration record.
     */
    fun getAllProductsAndSiteConfigs(
        accessToken: String,
        warehouseId: Int,
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached { view ->
            var postFirebaseRequest = PostFirebaseRequest()
            if (GlobalUtils.isNetworkAvailable(context)) {

                eventLogs.screenEvent(
                    eventLogs.getCreateEvent(activity),
                    "Splash Screen",
                    activity,
                    txvView,
                    "Configs"
                )

                val configs = splashInteractor?.getConfigs()
                    ?.flatMap { configResponse ->
                        configResponse.warehouse?.let {
                            // Runs before the config is saved, so preferences already hold the
                            // chosen warehouse when the products step reads it.
                            setSelectedWarehouse(it)
                        }
                        getSubscription(
                            splashInteractor?.saveConfigResponseToDb(configResponse, view.appDatabase)
                        )
                    }?.flatMap {
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity),
                            "Splash Screen",
                            activity,
                            txvView,
                            "View Products"
                        )
                        productsInteractor?.getAllProducts(
                            accessToken,
                            PreferenceUtils.getWarehouseIdFromPref(context), page
                        )
                    }?.flatMap { response ->
                        getSubscription(
                            productsInteractor?.saveProductResponseToDb(response, view.appDatabase)
                        )
                    }
                    ?.flatMap {
                        // The device's Android ID identifies the device both in the push
                        // registration call and in the stored request.
                        val deviceToken = Settings.Secure.getString(
                            context.contentResolver,
                            Settings.Secure.ANDROID_ID
                        )
                        postFirebaseRequest =
                            PostFirebaseRequest (deviceToken,fcm_token = PreferenceUtils.getFcmToken(context) , warehouse_id = warehouseId)
                        // The user id is empty here because no profile is loaded on this path,
                        // whereas getCartAndProdAndSiteConfigs sends the profile id.
                        loadingInteractor?.postToFirebase(
                            userId = "",
                            deviceID = deviceToken,
                            token = PreferenceUtils.getFcmToken(
                                context
                            )
                        )
                    }?.flatMap {
                        mainInteractor?.storeFirebaseDetail(
                            postFirebaseRequest
                        )
                    }?.flatMap {
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity),
                            "Splash Screen",
                            activity,
                            txvView,
                            "View Cart"
                        )
                        orderInteractor?.getCart(
                            accessToken,
                            PreferenceUtils.getWarehouseIdFromPref(context),
                            context
                        )
                    }
                getSubscription(configs)?.subscribe({
                    //save in pref manager
                    PreferenceUtils.saveCartNumberToPreference(context, it.cartNumber ?: "")
                    view.goToMainActivityAndShowCartCount(it)
                }, {
                    // An error whose message contains "400" clears the cart number and is shown
                    // using only the text before "400". For example, "City closed 400" is shown as
                    // "City closed ".
                    if (it.localizedMessage?.contains("400") == true) {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.showErrorMsgAndReloadApp(
                            (it.localizedMessage ?: context.getString(
                                R.string.city_currently_closed,
                                PreferenceUtils.getWarehouseTitleFromPref(context)
                            )).substringBefore("400")
                        )
                    } else {
                        // "warehouse change" is matched as an exact literal. Any other error still
                        // sends the user to the main screen with a toast.
                        if ((it.localizedMessage ?: "") == "warehouse change") {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                        } else {
                            view.goToMainActivity()
                            view.showToast(showErrorMsgs(it.localizedMessage ?: ""))

                        }

                    }
                })?.let {
                    compositeDisposable?.add(
                        it
                    )
                }
            } else {
                // Without network, no request is attempted; the user gets a toast and goes to the
                // main screen anyway.
                view.showToast(context.getString(R.string.error_no_network))
                view.goToMainActivity()
            }
        }
    }

    // Fetches token, configs, profile, products and cart in sequence, saving each to the database
    fun getCartAndProdAndSiteConfigs(    warehouseId: Int,page: Int,  eventLogs: EventLogs, activity: Activity,
                                         txvView: View

    ) {
        ifViewAttached { view ->
            var data:ConfigResponse = ConfigResponse()
            var token = String()
            var postFirebaseRequest = PostFirebaseRequest()


            if (GlobalUtils.isNetworkAvailable(context)) {
                //first get token
                val configs = mainInteractor?.getToken(
                    view.appDatabase,
                    context,eventLogs,
                    activity,
                    txvView, "Splash Screen")?.flatMap {
                    // The prefix is added once here, so the profile, products and cart calls all
                    // receive the same "Bearer <token>" value.
                    token = "Bearer $it"
                    //then get configs
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Splash Screen",
                        activity,
                        txvView,
                        "Configs"
                    )

                splashInteractor?.getConfigs()}?.flatMap { set ->
                    data = set
                    //then fetch profile
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Splash Screen",
                        activity,
                        txvView,
                        "View Profile"
                    )
                    profileInteractor?.getProfile(                        token
                    )
                }?.flatMap {
                    val userId = it.id
                    val deviceToken = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    // A null profile id is saved as 0 and sent to push registration as "0".
                    PreferenceUtils.saveProfileId(context,userId?:0)
                    postFirebaseRequest =
                    PostFirebaseRequest (deviceToken,fcm_token = PreferenceUtils.getFcmToken(context), user_id = userId, warehouse_id = warehouseId)

                    loadingInteractor?.postToFirebase(
                    userId = (userId ?: 0).toString(),
                    deviceID = deviceToken,
                    token = PreferenceUtils.getFcmToken(context))
                }?.flatMap {
                    mainInteractor?.storeFirebaseDetail(postFirebaseRequest
                    )
                }?.flatMap {
                    //then get products
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Splash Screen",
                        activity,
                        txvView,
                        "View Products"
                    )
                    // Unlike the other loader, the products and cart requests here use the
                    // warehouseId argument rather than the preference value. setSelectedWarehouse
                    // runs only after the products are saved.
                    productsInteractor?.getAllProducts(
                        token,
                        warehouseId, page
                    )}?.flatMap {
                    //save products to db
                  getSubscription(productsInteractor?.saveProductResponseToDb(it, view.appDatabase))
                }?.flatMap {
                    data.warehouse?.let {
                        setSelectedWarehouse(it)
                    }
                getSubscription(splashInteractor?.saveConfigResponseToDb(data, view.appDatabase))
                }?.flatMap {
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Splash Screen",
                        activity,
                        txvView,
                        "View Cart"
                    )
                orderInteractor?.getCart(token, warehouseId, context)
                }?.flatMap {
                    // The cart is saved to the database before the view receives it. If
                    // orderInteractor is null, this step yields null.
                    orderInteractor?.saveCartToDb(it, view.appDatabase)?.let { getSubscription(it) }
                }

                getSubscription(configs)?.subscribe({
                    view.goToMainActivityAndShowCartCount(it)
                }, {
                    // The exact messages are checked before the looser "400" substring test.
                    // Session expiry clears all data, while a warehouse change clears the cart
                    // number and restarts the app.
                    if (it.localizedMessage == "Session Expired! Please login to continue.")
                        view.clearAllDataAndRelaodApp()
                    else if (it.localizedMessage == "warehouse change") {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.restartApp("")
                    } else if (it.localizedMessage?.contains("400") == true) {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            view.showErrorMsgAndReloadApp(
                                (it.localizedMessage ?: context.getString(
                                    R.string.city_currently_closed,
                                    PreferenceUtils.getWarehouseTitleFromPref(context)
                                )).substringBefore("400")
                            )
                        }

                    else {
                        view.goToMainActivity()
                        view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                    }
                })?.let {
                    compositeDisposable?.add(
                        it
                    )
                }
            } else {
                view.showToast(context.getString(R.string.error_no_network))
                view.goToMainActivity()
            }
        }
    }


    /**
     * Resolves the warehouse nearest to the given coordinates and stores its id. Both success and
     * failure mark the first launch as done and continue with doOtherApiCalls. On failure the
     * stored id is 0, which setSelectedWarehouse treats as no choice and replaces with the
     * config's first warehouse.
     */
    fun getClosestLocationWarehouse(lat: String, lng: String) {
        ifViewAttached { view ->
            splashInteractor?.getClosestLocation(lat, lng)?.let {
                getSubscription(it)?.subscribe({
                    PreferenceUtils.saveWarehouseId(it, context)
                    PreferenceUtils.saveIsFirstLaunch(context, false)
                    view.doOtherApiCalls()
                }, {
                    PreferenceUtils.saveWarehouseId(0, context)
                    PreferenceUtils.saveIsFirstLaunch(context, false)
                    view.doOtherApiCalls()
                })?.let {
                    compositeDisposable?.add(
                        it
                    )
                }
            }
        }
    }

    /**
     * Reconciles the stored warehouse id with the config's list. When the stored id is 0, the
     * first warehouse's id (1 if null) and title are saved along with the count. Otherwise the
     * list is scanned: each non-matching entry writes the first warehouse, and a matching id
     * writes its own id and title and stops the scan. For example, a stored 7 with ids [3, 7]
     * writes 3, then 7. When nothing matches, the first warehouse remains. An empty list with a
     * nonzero stored id skips the loop, so only the inactive flag changes.
     */
    private fun setSelectedWarehouse(warehouseList: List<Warehouse>) {
        val warehouseResponse: ArrayList<Warehouse> = arrayListOf()
        warehouseResponse.addAll(warehouseList)

        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)
        // No warehouse in the config means every warehouse is closed (the main screen then shows
        // the closing message).
        PreferenceUtils.saveAllWarehouseInactive(context, warehouseResponse.isEmpty())
        if (warehouseIdFromPref == 0) {
            warehouseResponse.let {
                if (it.isNotEmpty()) {
                    PreferenceUtils.saveWarehouseCount(context, it.size)
                    PreferenceUtils.saveWarehouseId(
                        it[0].id ?: 1,
                        context
                    )
                    PreferenceUtils.saveWarehouseTitle(it[0].title ?: "", context)
                } else {
                    PreferenceUtils.saveWarehouseCount(context, 0)
                }
            }

        } else {
            for (i in 0 until warehouseResponse.size) {
                if (warehouseResponse.isNotEmpty()) {
                    PreferenceUtils.saveAllWarehouseInactive(context, false)
                    PreferenceUtils.saveWarehouseCount(context, warehouseResponse.size)
                    if (warehouseResponse[i].id != null && warehouseIdFromPref == warehouseResponse[i].id) {
                        PreferenceUtils.saveWarehouseId(
                            warehouseResponse[i].id ?: 1,
                            context
                        )
                        PreferenceUtils.saveWarehouseTitle(warehouseResponse[i].title ?: "", context)
                        break
                    } else {
                        if (warehouseResponse.isNotEmpty()) {
                            PreferenceUtils.saveWarehouseId(
                                warehouseResponse[0].id ?: 1,
                                context
                            )
                            PreferenceUtils.saveWarehouseTitle(
                                warehouseResponse[0].title ?: "",
                                context
                            )
                        }
                    }
                } else {
                    PreferenceUtils.saveWarehouseCount(context, 0)
                    PreferenceUtils.saveAllWarehouseInactive(context, true)
                }
            }
        }
    }


    /**
     * Reads the stored config and then the stored profile, formats each user group's points range,
     * and passes both to the view. The config is kept in configRes because the second flatMap
     * emits only the profile.
     */
    fun getConfigsResponseFromDb() {
        ifViewAttached { view ->
            var configRes: ConfigResponse = ConfigResponse()
            var configPointsSetted: ConfigResponse

            getSubscription(getConfigsFromDb(view.appDatabase)?.flatMap {
                configRes = it

                profileInteractor?.getProfileFromDb(view.appDatabase)

            })?.subscribe({
                configPointsSetted = setPointsRange(configRes)
                view.showUserGroupsInView(
                    configPointsSetted,
                    it
                )
            }, { error ->
                view.showToast(showErrorMsgs(error.localizedMessage ?: ""))

            })?.let {
                compositeDisposable?.add(
                    it
                )
            }
        }
    }


    /**
     * Writes a display range into each user group in place and returns the same object. Each group
     * spans from its own point up to one below the next group's point, which is truncated to an
     * integer; the last group has no upper bound. For example, points printing as 0, 100 and 500
     * give "0 -  99 points", "100 -  499 points" and "500 points". A null or empty group list
     * leaves the config unchanged.
     */
    fun setPointsRange(config: ConfigResponse): ConfigResponse {
        if (config.userGroup != null && config.userGroup?.isNotEmpty() == true)
            for (i in 0 until config.userGroup?.size!!) {
                if (i+1<config.userGroup?.size!!) {
                    config.userGroup?.get(i)?.loyaltyPointsRange =
                        "${config.userGroup?.get(i)?.point} -  ${config.userGroup?.get(i+1)?.point?.toDouble()?.toInt()
                            ?.minus(1)} points"
                }
                else{
                    config.userGroup?.get(i)?.loyaltyPointsRange =
                        "${config.userGroup?.get(i)?.point} points"
                }
            }
        return config
    }

    /**
     * Falls back to "Your city" when no warehouse title has been stored; otherwise it returns the
     * stored title.
     */
    fun changeWarehouseTitleToYourCity(): String {
        return if (PreferenceUtils.getWarehouseTitleFromPref(context)
                .isEmpty()
        ) "Your city" else PreferenceUtils.getWarehouseTitleFromPref(context)
    }
}
