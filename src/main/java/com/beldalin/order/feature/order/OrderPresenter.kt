package com.beldalin.order.feature.order

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.cart.CartInteractor
import com.beldalin.order.feature.loading.LoadingInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.offers.OffersInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.CartReArrangedModel
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.SelectedUnit
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.signup.SignUpInteractor
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.internal.Ref

/**
 * Presenter for the order/cart screen. Every interactor is null until attachView runs, so each
 * call goes through ?. and a call made before attach gets a null source.
 */
class OrderPresenter(var context: Context) : BasePresenter<OrderView>() {
    internal var orderInteractor: OrderInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var offerInteractor: OffersInteractor? = null
    internal var signUpInteractor: SignUpInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null
    internal var splashInteractor: SplashInteractor? = null

    internal var loadingInteractor: LoadingInteractor? = null

    /**
     * Each attach builds new interactors and a new CompositeDisposable. Subscriptions added
     * through addToDisposable belong to the current attach only.
     */
    override fun attachView(view: OrderView) {
        super.attachView(view)
        orderInteractor = OrderInteractor()
        mainInteractor = MainInteractor()
        cartInteractor = CartInteractor()
        offerInteractor = OffersInteractor()
        signUpInteractor = SignUpInteractor()
        splashInteractor = SplashInteractor()
        profileInteractor = ProfileInteractor()
        loadingInteractor = LoadingInteractor()

        compositeDisposable = CompositeDisposable()
    }

    /**
     * Offline always reads the local database. Online, only a stored logged-in status of exactly
     * true loads the server cart. A false or null status takes the guest path.
     */
    fun getCartFromApiOrDB(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached {
            if (GlobalUtils.isNetworkAvailable(context)) {
                if (PreferenceUtils.getLoggedInStatus(context) == true) {
                    getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin)
                } else {
                    getGuestCart(warehouseId, eventLogs, orderActivity, btnLogin)
                }
            } else {
                getCartFromDb(context)
            }
        }
    }

    /**
     * The local cart's orderAmount is recomputed from its product prices before the view sees it.
     */
    private fun getCartFromDb(context: Context) {
        ifViewAttached {
            it.showProgressBar()
            it.getSubscription(orderInteractor?.getCartFromDb(it.appDatabase)).subscribe({ cartFromDb ->
                it.hideProgressBar()
                it.validateOfferAndUpdateView(
                    it.getOffersList(), calculateCartTotal(cartFromDb)
                )
            }, { error -> handleError(error, it, context) }, {}).addToDisposable()
        }

    }

    /**
     * The view is updated from the result of savePop, not the raw response, so it shows the cart
     * as stored locally.
     */
    fun getCartFromApi(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached {
            it.getProgressBar().visibility = View.VISIBLE
            it.getSubscription(orderInteractor?.getCart(PreferenceUtils.getBearerToken(context), warehouseId, context))
                .subscribe({ cartResponse ->
                    it.getProgressBar().visibility = View.GONE
                    it.getSubscription(orderInteractor?.savePop(cartResponse, context))
                        .subscribe({ saveToCart ->
                            it.validateOfferAndUpdateView(
                                it.getOffersList(),
                                saveToCart
                            )
                        }, { error -> handleError(error, it, context) }, {})
                        .addToDisposable()
                }, { error ->
                    if (error is TokenException) {
                        // On an expired token, the token is refreshed and the same fetch is run
                        // again with the same arguments.
                        getAccessTokenAndRunPendingNetworkTask(context, eventLogs, orderActivity, btnLogin, it.appDatabase) {
                            getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin)
                        }
                    } else {
                        handleError(error, it, context)
                    }
                }, {})
                .addToDisposable()
        }
    }

    fun getGuestCart(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached {
            it.showProgressBar()
            it.getSubscription(orderInteractor?.getCartFromDb(it.appDatabase))
                .subscribe({ cartFromDb ->
                    val cart = calculateCartTotal(cartFromDb)
                    it.hideProgressBar()
                    // The local cart goes to the server only if it has an amount or the product
                    // list is not known to be empty. A null list also takes this branch. An empty
                    // local cart is shown as it is.
                    if (cart.orderAmount != 0.0
                        || cart.cartProducts?.isEmpty() != true
                    ) {
                        // A stored sharing token is reused. Only an empty or null one triggers a
                        // new token request.
                        var guestToken = PreferenceUtils.retrieveAppSharingToken(context, false)
                        if (guestToken.isNullOrEmpty()) {
                            it.showProgressBar()
                            it.getSubscription(cartInteractor?.getAccessToken())
                                .subscribe({ accessToken ->
                                    ApiRequest.initialize(context, accessToken.token)
                                    guestToken = accessToken.token
                                    it.hideProgressBar()
                                }, { error ->
                                    handleError(error, it, context)
                                })
                                .addToDisposable()
                        }
                        guestToken?.apply {
                            PreferenceUtils.saveAppSharingToken(context, this, null, false)
                        }
                        it.showProgressBar()
                        ApiRequest.initialize(context, guestToken)
                        it.getSubscription(orderInteractor?.getGuestCart(cartFromDb, warehouseId, context))
                            .subscribe({ guestCart ->
                                it.hideProgressBar()
                                // The server's guest cart id is saved as the cart number so later
                                // cart calls refer to the same cart.
                                PreferenceUtils.saveCartNumberToPreference(context, guestCart.id)
                                it.validateOfferAndUpdateView(
                                    it.getOffersList(),
                                    guestCart
                                )
                            }, { error ->
                                handleError(error, it, context)
                            }).addToDisposable()
                    } else {
                        it.validateOfferAndUpdateView(it.getOffersList(), cart)
                    }
                }, { error ->
                    handleError(error, it, context)
                }, {})
                .addToDisposable()
        }
    }

    /**
     * On success the whole cart is reloaded from the server, so the view shows the server's
     * totals, not local arithmetic.
     */
    fun updateCart(
        context: Context,
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        updatePosition: Int,
        firstOrNot: String,
        previousQuantity: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View,
        selectedUnit: SelectedUnit?
    ) {

        ifViewAttached {
            it.getProgressBar().visibility = View.VISIBLE
            it.getSubscription(
                orderInteractor?.updateCart(
                    cartProductId, quantity, note,
                    PreferenceUtils.getBearerToken(context), warehouseId
                )
            )
                .subscribe({ _ ->
                    it.getProgressBar().visibility = View.VISIBLE
                    getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin)
                }, { error ->
                    if (error is OutOfStockException) {
                        // On out-of-stock, the row is marked, the server message is shown, and the
                        // cart is reloaded so the quantities match the server.
                        it.checkStockAndChangeQntView(updatePosition, true)
                        it.showToast(error.message)
                        getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin)
                    } else if (error is TokenException) {
                        getAccessTokenAndRunPendingNetworkTask(context, eventLogs, orderActivity, btnLogin, it.appDatabase) {
                            getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin)
                        }
                    } else {
                        handleError(error, it, context)
                    }
                }, {}).addToDisposable()
        }
    }

    /**
     * The row is marked before the request is sent. A token error retries the whole delete with
     * the same position and stock.
     */
    fun deleteCartProduct(
        cartProductId: Int,
        context: Context,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View,
        position: Int,
        stock: Int
    ) {

        ifViewAttached {
            it.showProgressBar()
            it.checkStockAndChangeQntView(position, true)
            it.getSubscription(
                orderInteractor?.deleteCartProduct(
                    cartProductId, PreferenceUtils.getBearerToken(
                        context
                    )
                )
            )
                .subscribe({ _ ->
                    it.hideProgressBar()
                    it.onCartProductDeleted(position, stock)
                }, { error ->
                    if (error is TokenException) {
                        getAccessTokenAndRunPendingNetworkTask(context, eventLogs, orderActivity, btnLogin, it.appDatabase) {
                            deleteCartProduct(
                                cartProductId,
                                context,
                                eventLogs,
                                orderActivity,
                                btnLogin,
                                position,
                                stock
                            )
                        }
                    } else {
                        handleError(error, it, context)
                    }
                }, {}).addToDisposable()
        }
    }

    /**
     * Runs in order: config, associate, profile, server cart, save to the local database, push
     * registration. Any failure stops the chain and goes to handleError.
     */
    internal fun associateApiCall(
        warehouseId: Int,
        bearerToken: String?,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached {
            val action = AssociateApiCallAction(this, eventLogs, orderActivity, btnLogin, bearerToken, warehouseId)
            // Results of the chain steps, shared between the steps that set and read them
            val configResponse = Ref.ObjectRef<ConfigResponse>()
            val profileResponse = Ref.ObjectRef<SignUpResponse>()
            val cartResponse = Ref.ObjectRef<CartResponse>()
            val storeFirebaseRequest = Ref.ObjectRef<PostFirebaseRequest>()
            it.showProgressBar()
            it.getSubscription(splashInteractor?.getConfig(context))
                .flatMap(AssociateConfigFunction(action, configResponse))
                .flatMap(AssociateProfileFunction(action))
                .flatMap(AssociateCartFunction(action, profileResponse))
                .flatMap(AssociateSaveCartFunction(action, it))
                .flatMap(
                    AssociateFirebaseFunction(
                        action,
                        cartResponse,
                        profileResponse,
                        storeFirebaseRequest
                    )
                )
                .subscribe({ _ ->
                    it.hideProgressBar()
                    // cartResponse is set by the last step before its request, so it holds the
                    // saved cart once the chain succeeds.
                    it.validateOfferAndUpdateView(it.getOffersList(), cartResponse.element)
                }, { error ->
                    handleError(error, it, context)
                }).addToDisposable()
        }
    }

    fun doLogin(
        userNameOrPhoneNum: String,
        password: String,
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached {
            val isInputValid = validateLogin(userNameOrPhoneNum, password, it)
            if (isInputValid) {
                eventLogs.screenEvent(
                    eventLogs.getCreateEvent(orderActivity),
                    "Login Tapped", orderActivity, btnLogin, "Cart"
                )
                val loginRequest = LoginRequest()
                loginRequest.password = password
                // The field value gets a leading plus sign, so it must be entered without one. For
                // example "123" is sent as "+123".
                loginRequest.phoneNumber = "+$userNameOrPhoneNum"

                // This is assigned in the first flatMap and read only on success, so it is always
                // set when it is read.
                lateinit var loginResponse: LoginResponse

                it.showProgressBar()
                it.getSubscription(
                    getSubscription(signUpInteractor?.doLogin(loginRequest))
                ).flatMap {
                    loginResponse = it
                    // Tokens are saved before getCart because getBearerToken reads the saved
                    // access token.
                    ApiRequest.initialize(context, it.token)
                    PreferenceUtils.saveRefreshToken(context, it.refreshToken)
                    PreferenceUtils.saveAccessToken(context, it.token)
                    orderInteractor?.getCart(PreferenceUtils.getBearerToken(context), warehouseId, context)
                }.flatMap(SaveCartToDbFunction(this))
                    .flatMap(ProfileLoginFunction(this))
                    .flatMap(SaveStoreFunction(this))
                    .subscribe({ _ ->
                        it.hideProgressBar()
                        it.postLoginStatus(loginResponse)
                    }, { error ->
                        handleError(error, it, context)
                    }, {}).addToDisposable()
            }
        }
    }

    /**
     * Same chain as doLogin, but the tokens come from the sign-up response converted with
     * asLoginResponse.
     */
    fun guestSignUp(
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        password: String,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View,
        warehouseId: Int
    ) {

        ifViewAttached {
            val guestInfo = GuestInfo(firstName, lastName, email, phoneNumber, password)

            eventLogs.screenEvent(
                eventLogs.getCreateEvent(orderActivity), "Login Associate",
                orderActivity, btnLogin, "Cart"
            )
            (context as Activity).hideKeyboard()
            it.showProgressBar()

            lateinit var loginResponse: LoginResponse

            it.getSubscription(getSubscription(signUpInteractor?.guestSignUp(guestInfo))).flatMap {
                loginResponse = it.asLoginResponse()
                ApiRequest.initialize(context, loginResponse.token)
                PreferenceUtils.saveRefreshToken(context, loginResponse.refreshToken)
                PreferenceUtils.saveAccessToken(context, loginResponse.token)
                orderInteractor?.getCart(PreferenceUtils.getBearerToken(context), warehouseId, context)
            }.flatMap(SaveCartToDbFunction(this))
                .flatMap(ProfileLoginFunction(this))
                .flatMap(SaveStoreFunction(this))
                .subscribe({ _ ->
                    it.hideProgressBar()
                    it.postLoginStatus(loginResponse)
                }, { error ->
                    handleError(error, it, context)
                }, {}).addToDisposable()
        }
    }

    /**
     * The phone number is checked first, so at most one toast appears. TextUtils.isEmpty treats
     * null and "" as empty. A value of only spaces passes.
     */
    internal fun validateLogin(userNameOrNum: String?, password: String?, view: OrderView): Boolean {
        return if (TextUtils.isEmpty(userNameOrNum)) {
            context.getString(R.string.phone_number_required)?.also {
                view.showToast(it)
            }
            false
        } else if (TextUtils.isEmpty(password)) {
            context.getString(R.string.password_required)?.also {
                view.showToast(it)
            }
            false
        } else true
    }

    /**
     * Cart rows keep their order. At most one offer row is added, always last, and only when the
     * offer has data. With no cart products and no offer data, the list is empty.
     */
    internal fun reArrangeCartOfferList(
        cartResponse: CartResponse?,
        offerResponse: ProductResponse?
    ): List<CartReArrangedModel> {
        val cartProductList = cartResponse?.cartProducts
        val cartReArrangedModel = ArrayList<CartReArrangedModel>()
        if (cartProductList?.isNullOrEmpty() == false) {
            (0 until cartProductList.size).forEach {
                val cartProduct = cartProductList[it]
                val model = CartReArrangedModel("cartType", cartProduct)
                cartReArrangedModel.add(model)
            }
        }

        offerResponse?.apply {
            if (offerResponse.data != null) {
                val model = CartReArrangedModel("offerType", offerResponse = offerResponse)
                cartReArrangedModel.add(model)

            }
        }
        return cartReArrangedModel
    }


    /**
     * Out-of-stock products block checkout before any price check. A null minimum counts as 0.0.
     * For example, with a minimum of 50.0, a total of 49.99 shows the toast and 50.0 proceeds.
     */
    fun checkMinPrice(minPrice: Double?, totalPrice: Double, currency: String?, hasProdWIthStockZero: Boolean) {
        ifViewAttached {
            if (!hasProdWIthStockZero) {
                if (totalPrice < (minPrice ?: 0.0))
                    it.showToast(context.getString(R.string.min_order_not_reached, currency ?: "", minPrice.toString()))
                else
                    it.doCheckoutOrGuestLogin()
            } else {
                it.showToast(context.getString(R.string.delete_out_of_stock_from_cart_msg))
            }
        }

    }

    internal fun postEventEkLogs(
        eventLogs: EventLogs, activity: Activity, view: View, screenName: String, eventValue: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity),
            screenName, activity, view, eventValue
        )
    }

    /**
     * Sums each product's stored price, with a null price counted as 0.0. For example, prices 2.5,
     * null and 4.0 give 6.5. A null or empty list gives 0.0. The same object is changed and
     * returned.
     */
    internal fun calculateCartTotal(cartFromDb: CartResponse): CartResponse {
        val cartList = cartFromDb.cartProducts
        val totalPrice = if (cartList.isNullOrEmpty()) 0.0 else {
            var cartTotal = 0.0
            (0 until cartList.size).forEach {
                val cart = cartList[it]
                val cartPrice = (cart.price ?: 0.0)
                cartTotal += cartPrice
            }
            cartTotal
        }
        cartFromDb.orderAmount = totalPrice
        return cartFromDb
    }

    fun getStaticPageUrl(text: String) {

        ifViewAttached {
            (context as Activity).showProgressBar()
            it.getSubscription(
                splashInteractor?.pages(PreferenceUtils.getBearerToken(context))
            ).subscribe(
                { pages ->
                    (context as Activity).hideProgressBar()
                    // Only the first page's URL is used.
                    val pagesUrl = pages[0].url
                    // From "CartActivity" the page opens through pwaStartIntent. Any other caller
                    // gets the URL back through setPageUrl.
                    when (text) {
                        "CartActivity" -> CommonMethods.pwaStartIntent(
                            (context as Activity),
                            "Policies",
                            "screenName",
                            pagesUrl
                        )
                        else -> {
                            it.setPageUrl(pagesUrl)
                        }
                    }
                },
                { error -> (context as Activity).handleError(error, null, context) }, {}).addToDisposable()

        }
    }

    /**
     * Config is fetched first. The static page request starts only after it succeeds.
     */
    internal fun getConfigFromApi(text: String) {
        ifViewAttached {
            it.showProgressBar()
            it.getSubscription(splashInteractor?.getConfig(context))
                .subscribe({ _ ->
                    it.hideProgressBar()
                    getStaticPageUrl(text)
                }, { error ->
                    handleError(error, it, context)
                }).addToDisposable()
        }
    }

}
