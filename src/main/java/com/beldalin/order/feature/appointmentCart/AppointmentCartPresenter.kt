/*
 * Runs the appointment cart screen: it loads the cart services and cached config from the local
 * database, totals prices for the bottom bar, updates or deletes single services, and resolves
 * static page URLs from config, falling back to the network when the database read fails. It also
 * runs the login and guest sign-up flows that end by opening the appointment post screen. The
 * interactors and the CompositeDisposable live only between attachView and detachView. Each public
 * entry point works inside ifViewAttached and chains database and API steps with flatMap, adding
 * the resulting subscription to compositeDisposable so detach can cancel it.
 */
package com.beldalin.order.feature.appointmentCart

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.serviceCategory.ServiceCategoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.signup.SignUpInteractor
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.validation.FormValidation
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The context is used for string resources, preference reads and writes, and network checks, so
 * results delivered after the screen ends still touch it until the subscriptions are disposed.
 */
class AppointmentCartPresenter(var context: Context) : BasePresenter<AppointmentCartView>() {

    /**
     * These are null outside the attach/detach window, so a call made then short-circuits at the
     * first ?. and no subscription is created.
     */
    internal var serviceCategoryInteractor: ServiceCategoryInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var signUpInteractor: SignUpInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var orderInteractor: OrderInteractor? = null


    /**
     * A fresh CompositeDisposable is needed on every attach, because detachView disposes the old
     * one and a disposed RxJava composite immediately disposes anything added to it later.
     */
    override fun attachView(view: AppointmentCartView) {
        super.attachView(view)
        serviceCategoryInteractor = ServiceCategoryInteractor()
        mainInteractor = MainInteractor()
        signUpInteractor = SignUpInteractor()
        profileInteractor = ProfileInteractor()
        splashInteractor = SplashInteractor()
        orderInteractor = OrderInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * The pending chains are disposed before super.detachView(), so no success or error callback
     * runs against a view that is going away.
     */
    override fun detachView() {
        orderInteractor = null
        serviceCategoryInteractor = null
        signUpInteractor = null
        profileInteractor = null
        mainInteractor = null
        splashInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * The config is read first and the cart query runs inside its flatMap, so the view gets both
     * the services list and the config in one callback. A failure in either read goes to the error
     * toast.
     */
    fun getAptCartServicesFromDb() {
        ifViewAttached { appointmentCartView ->
            var configResponse = ConfigResponse()
            // The config is kept in the outer var because the flatMap's downstream only emits the
            // services list, and populateAptServices also needs the config.
            getConfigsFromDb(appointmentCartView.appDatabase).flatMap {
                configResponse = it
                serviceCategoryInteractor?.getAptServicesCartFromDb(appointmentCartView.appDatabase)
            }.getSubscription()?.subscribe({
                // An empty cart still calls populateAptServices so the list redraws as empty. It
                // also hides the bottom button and clears the stored outlet id, so the next
                // service added can come from any outlet.
                if (it.isNullOrEmpty()) {
                    appointmentCartView.hideBottomBtn()
                    appointmentCartView.clearOutletIdFromPreference()
                    appointmentCartView.populateAptServices(it,configResponse)
                } else {
                    // The subtotal and the item count both come from the full list just read, so
                    // the bottom button always reflects every row in the database.
                    val subTotal: Double = calculateTotal(it)
                    appointmentCartView.populateAptServices(it,configResponse)
                    appointmentCartView.showBottomBtn(subTotal, it.size)
                }
            }, {
                // A throwable without a message falls back to a generic text, so the toast is
                // never blank.
                appointmentCartView.showToast(it.localizedMessage ?: "Something went wrong.")
            })?.let { disposable ->
                compositeDisposable?.add(disposable)
            }
        }
    }

    /**
     * The edited service is written first, and then the whole cart is read again. This lets the
     * subtotal and count include every row, not just the changed one.
     */
    fun updateAptServiceInDb(appointmentService: AppointmentServices, position: Int) {
        ifViewAttached { addServiceView ->
            var aptService = AppointmentServices()
            serviceCategoryInteractor?.updateServiceToDb(
                addServiceView.appDatabase,
                appointmentService
            )?.flatMap {
                aptService = it
                serviceCategoryInteractor?.getAptServicesCartFromDb(addServiceView.appDatabase)
            }?.getSubscription()?.subscribe({
                // Only the row at position is redrawn, using the object the caller passed in
                // rather than the stored copy.
                addServiceView.updateAptItemInView(appointmentService, position)
                val subTotal: Double = calculateTotal(it)

                addServiceView.showBottomBtn(subTotal, it.size)
                // The cart-changed flag is raised only after the write and the re-read both
                // succeed.
                addServiceView.setIsCartChangeToTrue()
            }, {
                addServiceView.showToast(it.localizedMessage ?: "Something went wrong.")
            })?.let { disposable ->
                compositeDisposable?.add(disposable)
            }

        }
    }

    /**
     * A service with a null id is deleted by id 0. On success the view reloads the whole cart,
     * which rebuilds the list and the totals instead of removing one row locally.
     */
    fun deleteServiceFromCart(appointmentServices: AppointmentServices, position: Int) {
        ifViewAttached { appointmentCartView ->
            serviceCategoryInteractor?.deleteServiceFromAptCart(appointmentCartView.appDatabase,
                appointmentServices.id ?: 0)
                ?.getSubscription()?.subscribe({
                    appointmentCartView.getAppointmentCartFromDb()
                    appointmentCartView.setIsCartChangeToTrue()
                    appointmentCartView.showToast("Product has been deleted successfully.")
                },{
                   appointmentCartView.showToast(it.localizedMessage ?: "Something went wrong.")
                })?.let { disposable ->
                    compositeDisposable?.add(disposable)
                }
        }
    }


    /**
     * The text is compared with localized string resources, so the caller must pass exactly one of
     * those strings. Any other text gives no useUrl call.
     */
    fun getStaticPageUrl(text: String) {
        ifViewAttached { appointmentCartView ->
            getConfigsFromDb(appointmentCartView.appDatabase).getSubscription()?.subscribe({ configResponse ->
                if (text == context.getString(R.string.about_us)) {
                    appointmentCartView.useUrl(url = configResponse.aboutUs, text = text)
                } else if (text == context.getString(R.string.privacy_policy)) {
                    appointmentCartView.useUrl(url = configResponse.privacyPolicy, text = text)
                } else if (text == context.getString(R.string.terms_of_service)) {
                    appointmentCartView.useUrl(url = configResponse.termsAndCondition, text = text)
                }
            }, {
                // Any database error, such as no stored config, triggers a network fetch for the
                // same text instead of a message to the user.
                getConfigFromApi(text)
            })?.let { disposable ->
                compositeDisposable?.add(disposable)
            }
        }
    }

    /**
     * The configs are fetched from the API and saved to the database before the URL is picked, so
     * later calls to getStaticPageUrl can read them locally. The URL comes from what the save
     * stream emits.
     */
    private fun getConfigFromApi(text: String) {
        ifViewAttached { appointmentCartView ->
            val disposable: Disposable? =
                splashInteractor?.getConfigs()?.flatMap { configData ->
                    splashInteractor?.saveConfigResponseToDb(configData,
                        appointmentCartView.appDatabase)?.getSubscription()
                }?.getSubscription()
                    ?.subscribe({ configResponse ->

                        if (text == context.getString(R.string.about_us)) {
                            appointmentCartView.useUrl(
                                url = configResponse.aboutUs,
                                text = text
                            )
                        } else if (text == context.getString(R.string.privacy_policy)) {
                            appointmentCartView.useUrl(
                                url = configResponse.privacyPolicy,
                                text = text
                            )
                        } else if (text == context.getString(R.string.terms_of_service)) {
                            appointmentCartView.useUrl(
                                url = configResponse.termsAndCondition,
                                text = text
                            )
                        }
                    }, { error ->
                        appointmentCartView.showErrorDialog(showErrorMsgs(error.localizedMessage
                            ?: ""))
                    })
            // The disposable is null when splashInteractor is null, that is after detach, and then
            // nothing is added.
            disposable?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Validation and the network check happen first, and the button is disabled only after both
     * pass. The flow then logs in, stores the warehouse id from the response (0 when absent), and
     * saves the login response. It continues in associateApiCall with the warehouseId argument,
     * not the one from the response.
     */
    fun doLogin(userNameOrPhoneNum: String,
                password: String,
                warehouseId: Int,
                eventLogs: EventLogs,
                orderActivity: Activity,
                btnLogin: View
    ) {
        ifViewAttached { appointmentCartView ->
            if (validateLogin(userNameOrPhoneNum, password, appointmentCartView)) {
                if (GlobalUtils.isNetworkAvailable(context)) {
                    appointmentCartView.disableLoginBtn()
                    appointmentCartView.showLoginProgressLoading()
                    val request = LoginRequest(username = userNameOrPhoneNum, password = password)
                    postEventEkLogs(eventLogs, orderActivity, btnLogin, "Login", "Cart")
                    mainInteractor?.doLogin(request)?.flatMap { loginResponse ->
                        PreferenceUtils.saveWarehouseId(loginResponse.warehouseId ?: 0, context)
                        // Saving the response to the database is part of the chain, so the next
                        // step only starts once the login data is stored.
                        mainInteractor?.saveloginResponseToDb(loginResponse,
                            appointmentCartView.appDatabase)?.getSubscription()
                    }
                        ?.getSubscription()
                        ?.subscribe({
                            // The bearer token is built from the access token of the saved login
                            // response that the database step emits.
                            associateApiCall(warehouseId, "Bearer ${it?.accessToken}", eventLogs, orderActivity, btnLogin)
                        }, { error ->
                            appointmentCartView.enableLoginBtn()
                            // On a login failure the button and progress are restored here. After
                            // a successful login that responsibility moves to associateApiCall.
                            appointmentCartView.hideLoginProgressLoading()
                            appointmentCartView.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                        })?.let { disposable ->
                            compositeDisposable?.add(disposable)
                        }
                } else {
                    // With no network the button was never disabled, so only a toast is needed.
                    appointmentCartView.showToast(context.getString(R.string.error_no_network))
                }
            }
        }
    }

    /**
     * This runs strictly in sequence: cached config, then the associate call, then the profile,
     * then preference updates, then the cart fetch, then saving the cart to the database. If any
     * step fails, the rest are skipped and the error branch runs. The login progress is cleared
     * only at the end of this chain.
     */
    private fun associateApiCall(warehouseId: Int,
                                 bearerToken: String,
                                 eventLogs: EventLogs,
                                 orderActivity: Activity,
                                 btnLogin: View) {
        ifViewAttached { appointmentCartView ->
            var configResponse = ConfigResponse()
            if (GlobalUtils.isNetworkAvailable(context)) {
                // The config read here gates the chain; a missing config in the database fails the
                // whole login continuation.
                getConfigsFromDb(appointmentCartView.appDatabase).flatMap {
                    configResponse = it
                    postEventEkLogs(eventLogs, orderActivity, btnLogin, "Login Associate", "Cart")
                    mainInteractor?.associateApiCall(bearerToken, warehouseId, context)
                }
                    ?.flatMap {
                        // The profile is fetched with the same bearer token, and its id is stored
                        // (0 when absent).
                        profileInteractor?.getProfile(bearerToken)
                    }
                    ?.flatMap { profile ->
                        PreferenceUtils.saveProfileId(context, profile.id ?: 0)
                        // The stored cart number is cleared and the logged-in flag is set before
                        // the cart is fetched. So even if the later steps fail, the app already
                        // treats the user as logged in.
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        PreferenceUtils.saveLoggedInStatus(context, true)
                        eventLogs.userIdentify(eventLogs.getCreateEvent(orderActivity), orderActivity)
                        postEventEkLogs(eventLogs, orderActivity, btnLogin, "View Cart", "Cart")
                        orderInteractor?.getCart(bearerToken, warehouseId, context)
                    }
                    ?.flatMap {
                        // The server cart is written to the local database, and what the save
                        // emits is the value the success callback receives.
                        orderInteractor?.saveCartToDb(it, appointmentCartView.appDatabase)
                            ?.getSubscription()
                    }
                    ?.getSubscription()
                    ?.subscribe({
                        // Both bottom sheets are collapsed because login can start from either the
                        // sign-up sheet or the login sheet.
                        appointmentCartView.hideLoginProgressLoading()
                        appointmentCartView.enableLoginBtn()
                        val cartItemCount = it.cartProducts?.size ?: 0
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        appointmentCartView.collapseSignUpBottomSheet()
                        appointmentCartView.collapseLoginBottomSheet()
                        // The reload flag is saved before navigating, so the rest of the app can
                        // reload its state after login.
                        PreferenceUtils.saveToReloadAPp(true, context)
                        appointmentCartView.showToast(context.getString(R.string.login_success))
                        appointmentCartView.goToAptPostActivity()
                    }, { error ->
                        appointmentCartView.hideLoginProgressLoading()
                        appointmentCartView.enableLoginBtn()
                        // The order of these checks matters. First comes the exact session-expired
                        // text, which wipes the data. Next, any message containing "400" shows the
                        // text before it, so "City is closed 400" becomes "City is closed ". Then
                        // comes the exact "warehouse change" text. Everything else goes to the
                        // error dialog.
                        when {
                            error.localizedMessage == "Session Expired! Please login to continue." -> {
                                appointmentCartView.clearAllDataAndRelaodApp()
                            }
                            (error.localizedMessage ?: "").contains("400") -> {
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                val msg = error.localizedMessage ?: context.getString(
                                    R.string.city_currently_closed,
                                    PreferenceUtils.getWarehouseTitleFromPref(context)
                                )
                                appointmentCartView.showErrorMsgAndReloadApp(msg.substringBefore(
                                    "400"))
                            }
                            (error.localizedMessage ?: "") == "warehouse change" -> {
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                appointmentCartView.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                            }
                            else -> {
                                appointmentCartView.showErrorDialog(showErrorMsgs(error.localizedMessage
                                    ?: ""))
                            }
                        }
                    })
                    ?.let { disposable ->
                        compositeDisposable?.add(disposable)
                    }
            } else {
                appointmentCartView.showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * The network check comes before any field check. The fields are then checked in this order:
     * first name, last name, email, phone, password. Only the first failure is shown.
     */
    fun guestSignUp(firstName: String,
                    lastName: String,
                    email: String,
                    phoneNumber: String,
                    password: String,
                    eventLogs: EventLogs,
                    orderActivity: Activity,
                    btnLogin: View) {
        ifViewAttached { appointmentCartView ->

                    val emailValidation = FormValidation.validateEmail(email)
                    val phoneValidation = FormValidation.validatePhone(phoneNumber)
                    val passwordValidation = FormValidation.validatePassword(password)

                    // Without a network no field is validated, and only the no-network toast
                    // appears.
                    if (GlobalUtils.isNetworkAvailable(context)) {
                        when {
                            firstName.isBlank() -> appointmentCartView.showToast(context.getString(R.string.first_name_required))
                            lastName.isBlank() -> appointmentCartView.showToast(context.getString(R.string.last_name_required))
                            emailValidation.valid != true -> {
                                appointmentCartView.enableSignUpBtn()
                                appointmentCartView.showToast(emailValidation.msg)
                            }
                            else -> {
                                // The sign-up button is disabled once the email passes. Each later
                                // failure path re-enables it before showing its message.
                                appointmentCartView.disableSignUpBtn()
                                when {
                                    phoneValidation.valid != true -> {
                                        appointmentCartView.enableSignUpBtn()
                                        appointmentCartView.showToast(phoneValidation.msg)
                                    }
                                    FormValidation.validatePassword(password).valid != true -> {
                                        appointmentCartView.enableSignUpBtn()
                                        appointmentCartView.showToast(passwordValidation.msg)
                                    }
                                    else -> {
                                        // The stored cart number is sent with the sign-up request,
                                        // and on success it is cleared from preferences.
                                        appointmentCartView.showProgressBarInBtn()
                                        val request = SignUpRequest(
                                            firstName,
                                            lastName,
                                            email,
                                            phoneNumber,
                                            password
                                        )
                                        postEventEkLogs(eventLogs, orderActivity, btnLogin, "Guest Sign Up", "Cart")
                                        // The sign-up response is saved in the same way as a login
                                        // response, so the user is stored locally before the
                                        // success callback runs.
                                        signUpInteractor?.doGuestSignUp(
                                            request,
                                            PreferenceUtils.getCartNumberFromPreference(context)
                                        )
                                            ?.flatMap { loginResponse ->
                                                PreferenceUtils.saveLoggedInStatus(context, true)
                                                // The logged-in flag is set before the database
                                                // write, so a failed save still leaves the status as
                                                // logged in.
                                                mainInteractor?.saveloginResponseToDb(loginResponse,
                                                    appointmentCartView.appDatabase)?.getSubscription()
                                            }
                                            ?.getSubscription()
                                            ?.subscribe({
                                                appointmentCartView.enableSignUpBtn()
                                                appointmentCartView.hideProgressBarInBtn()
                                                // Unlike login, guest sign-up does not fetch or save
                                                // a server cart before navigating.
                                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                                appointmentCartView.collapseSignUpBottomSheet()
                                                appointmentCartView.collapseLoginBottomSheet()
                                                PreferenceUtils.saveToReloadAPp(true, context)
                                                appointmentCartView.showToast(context.getString(R.string.login_success))
                                                appointmentCartView.goToAptPostActivity()
                                            }, {
                                                appointmentCartView.hideProgressBarInBtn()
                                                appointmentCartView.enableSignUpBtn()
                                                // Only the exact session-expired text clears all
                                                // data. Any other error is shown as a toast after
                                                // showErrorMsgs.
                                                if (it.localizedMessage == "Session Expired! Please login to continue.") {
                                                    appointmentCartView.clearAllDataAndRelaodApp()
                                                } else
                                                    appointmentCartView.showToast(showErrorMsgs(it.localizedMessage
                                                        ?: ""))
                                            })?.let { disposable ->
                                                compositeDisposable?.add(disposable)
                                            }
                                    }
                                }
                            }
                        }
                    } else {
                        appointmentCartView.showToast(context.getString(R.string.error_no_network))
                    }

        }
    }

    // Calculating total price for services added in cart
    private fun calculateTotal(aptServicesList: List<AppointmentServices>): Double {

        // Items with a null price are skipped, and a null quantity counts as 0. For example,
        // [quantity 2 at 15.0, quantity null at 10.0, quantity 1 with no price] gives 2×15.0 + 0 =
        // 30.0. An empty list returns 0.0.
        var subTotal = 0.0
        if (aptServicesList.isNotEmpty()) {
            for (i in aptServicesList.indices) {
                if (aptServicesList[i].price != null) {
                    subTotal += (aptServicesList[i].quantity?.toDouble() ?: 0.0) * (aptServicesList[i].price
                        ?: 0.0)
                }
            }
        }
        return subTotal
    }

    /**
     * Only the first failing field shows a toast. TextUtils.isEmpty does not trim, so a value of
     * spaces only passes this check.
     */
    private fun validateLogin(userNameOrNum: String, password: String, appointmentCartView: AppointmentCartView): Boolean {
        return if (TextUtils.isEmpty(userNameOrNum)) {
                appointmentCartView.showToast(context.getString(R.string.phone_number_required))
                false
            }
            else if (TextUtils.isEmpty(password)) {
                appointmentCartView.showToast(context.getString(R.string.password_required))
                false
            } else true
    }

    /**
     * Builds the event with getCreateEvent and records it as a screen event under screenName. Each
     * caller here passes "Cart" as the event value.
     */
    private fun postEventEkLogs(eventLogs: EventLogs,
                                activity: Activity,
                                view: View,
                                screenName: String,
                                eventValue: String) {
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity),
            screenName, activity, view, eventValue)
    }
}
