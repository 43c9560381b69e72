/*
 * Drives the order screen: it loads the cart from the server or the local database, changes and
 * deletes cart rows, logs in or signs up guests and opens static pages. Most methods hand an
 * action object to ifViewAttached. attachView must run before any other call, because it creates
 * every interactor and the CompositeDisposable, and until then they are null. Subscriptions made
 * here are added to compositeDisposable. The view gets a flat list from reArrangeCartOfferList,
 * with cart rows first and at most one offers entry at the end.
 */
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

class OrderPresenter(var context: Context) : BasePresenter<OrderView>() {
    /**
     * Interactors stay null until attachView. The Associate functions in this package reach them
     * through the presenter with null-checked calls, so a missing one yields null instead of a
     * request.
     */
    internal var orderInteractor: OrderInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var offerInteractor: OffersInteractor? = null
    internal var signUpInteractor: SignUpInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null
    internal var splashInteractor: SplashInteractor? = null

    /**
     * Used by AssociateFirebaseFunction for the push registration call.
     */
    internal var loadingInteractor: LoadingInteractor? = null

    /**
     * Each attach builds new interactors and a new CompositeDisposable. Subscriptions added
     * to compositeDisposable belong to the current attach only.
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

    fun getCartFromApiOrDB(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        // When online, the stored logged-in flag picks the server path: true goes to
        // getCartFromApi, while false or null goes to getGuestCart. When offline, the cart comes
        // only from the local database.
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
     * Offline there is no offers strip.
     */
    private fun getCartFromDb(context: Context) {
        ifViewAttached {
            it.showSkeletonLoading()
            // Filled inside the flatMap so the success handler can pass the stored config to the
            // view together with the cart.
            var configResponse = ConfigResponse()
            // Config is read first, and the cart read starts only after it emits, so a failure in
            // either read reaches the same error handler.
            getConfigsFromDb(it.appDatabase).flatMap { configs ->
                configResponse = configs
                orderInteractor?.getCartFromDb(it.appDatabase)
            }.getSubscription()?.subscribe({ cartFromDb ->
                it.hideSkeletonLoading()
                // For example, products priced 2.5, null and 4.0 give an orderAmount of 6.5.
                val cart = calculateCartTotal(cartFromDb)
                it.showCartResponseInView(reArrangeCartOfferList(cart, null), configResponse, false, cart)
            }, { error ->
                it.hideSkeletonLoading()
                // A null message becomes an empty string before it goes to showErrorMsgs.
                it.showErrorDialog(showErrorMsgs(error.localizedMessage ?: ""))
            })?.let { disposable -> compositeDisposable?.add(disposable) }
        }
    }

    /**
     * Config, token, server cart (saved locally), then the offers strip: GetCartAction.
     */
    fun getCartFromApi(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached(GetCartAction(this, eventLogs, orderActivity, btnLogin, warehouseId))
    }

    /**
     * The guest's server cart, named by the stored cart number, with the offers strip.
     */
    fun getGuestCart(
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached(GuestCartViewAction(this, eventLogs, orderActivity, btnLogin, warehouseId))
    }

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
        // All arguments go unchanged to UpdateCartViewAction, which does the work.
        ifViewAttached(
            UpdateCartViewAction(
                this, context, warehouseId, cartProductId, quantity, note, updatePosition, firstOrNot,
                previousQuantity, eventLogs, orderActivity, btnLogin, selectedUnit
            )
        )
    }

    /**
     * The row is marked before the request is sent; the cart and offers are then reloaded.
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
        ifViewAttached(DeleteCartProductAction(this, context, eventLogs, orderActivity, btnLogin, cartProductId, position, stock))
    }

    /**
     * Runs in order: config, associate, profile, server cart, save to the local database, push
     * registration, then checkout. Any failure stops the chain and goes to AssociateErrorConsumer.
     */
    internal fun associateApiCall(
        warehouseId: Int,
        bearerToken: String?,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        // A null bearerToken is passed on as an empty string.
        ifViewAttached(AssociateApiCallAction(this, eventLogs, orderActivity, btnLogin, bearerToken ?: "", warehouseId))
    }

    fun doLogin(
        userNameOrPhoneNum: String,
        password: String,
        warehouseId: Int,
        eventLogs: EventLogs,
        orderActivity: Activity,
        btnLogin: View
    ) {
        ifViewAttached(DoLoginAction(this, userNameOrPhoneNum, password, eventLogs, orderActivity, btnLogin, warehouseId))
    }

    /**
     * Signs the guest up with the stored cart number, saves the login and opens checkout:
     * GuestSignUpViewAction.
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
        ifViewAttached(
            GuestSignUpViewAction(
                this, email, phoneNumber, password, firstName, lastName, eventLogs, orderActivity, btnLogin, warehouseId
            )
        )
    }

    /**
     * Checks the user name or number before the password, so only the first missing field gets a
     * toast. TextUtils.isEmpty treats both null and "" as missing. Returns true only when both
     * fields are present.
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
     * Builds the list the view shows: one "cartType" row per cart product, in product order, then
     * one "offerType" row when the offers response has data. For example, two products plus offers
     * with data give three rows with the offer last, and a null cart with null offers gives an
     * empty list.
     */
    internal fun reArrangeCartOfferList(
        cartResponse: CartResponse?,
        offerResponse: ProductResponse?
    ): List<CartReArrangedModel> {
        val cartProductList = cartResponse?.cartProducts
        val cartReArrangedModel = ArrayList<CartReArrangedModel>()
        // Comparing with false skips both a null and an empty product list.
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
     * Out-of-stock rows block checkout before the price is even checked. A null minPrice counts as
     * 0.0, and a total equal to the minimum passes because the test is strictly less-than. For
     * example, a total of 9.5 against a minimum of 10.0 shows the minimum-order toast with the
     * currency and "10.0", while 10.0 goes on to doCheckoutOrGuestLogin.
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

    /**
     * Sends a screen event built from the activity's create event, together with screenName and
     * eventValue. AssociateCartFunction calls it with "View Cart" and "Cart".
     */
    internal fun postEventEkLogs(
        eventLogs: EventLogs, activity: Activity, view: View, screenName: String, eventValue: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity),
            screenName, activity, view, eventValue
        )
    }

    /**
     * Adds up each product's stored price, counting null as 0.0, and writes the sum into
     * orderAmount. The returned object is the same one passed in, so the argument is changed in
     * place. A null or empty product list gives 0.0.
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

    /**
     * The page URL comes from the stored config; without one, the config is fetched first.
     */
    fun getStaticPageUrl(text: String) {
        ifViewAttached(StaticPageUrlViewAction(this, text))
    }

    /**
     * Config is fetched and stored first. The static page request starts only after it succeeds.
     */
    internal fun getConfigFromApi(text: String) {
        ifViewAttached {
            it.showLinearLoadingDots()
            // Saving is chained inside flatMap, so the success handler runs only after the config
            // is both fetched and saved. The dots are hidden on success and on error alike.
            splashInteractor?.getConfigs()?.flatMap { configs ->
                splashInteractor?.saveConfigResponseToDb(configs, it.appDatabase)?.getSubscription()
            }.getSubscription()?.subscribe({ _ ->
                    it.hideLinearLoadingDots()
                    getStaticPageUrl(text)
                }, { error ->
                    it.hideLinearLoadingDots()
                    it.showErrorDialog(showErrorMsgs(error.localizedMessage ?: ""))
                })?.let { disposable -> compositeDisposable?.add(disposable) }
        }
    }

}
