/*
 * Drives the appointment confirmation screen. It validates the customer's contact and date fields,
 * fetches a token, posts the appointment, and on success empties the locally stored service cart
 * before showing the success layout. It also loads the selected outlet and the cart with its
 * configuration from the local database, and sends the totals to the view. Interactors and the
 * disposable container are created in attachView and cleared in detachView, so requests belong
 * between those two calls, and each view update runs inside ifViewAttached.
 */
package com.beldalin.order.feature.confirmAppointment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.appointDateNDetails.AptPostInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.outlets.StoresInteractor
import com.beldalin.order.feature.serviceCategory.ServiceCategoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.request.AppointmentPostRequest
import com.beldalin.order.feature.shared.model.request.AptServiceRequest
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.feature.shared.model.response.StoreResponse
import com.beldalin.order.feature.updateprofile.EditProfileInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable

class ConfirmAptPresenter(var context: Context) : BasePresenter<ConfirmAptView>() {
    internal var aptPostInteractor: AptPostInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var serviceCategoryInteractor: ServiceCategoryInteractor? = null
    private var editProfileInteractor: EditProfileInteractor? = null
    internal var storesInteractor: StoresInteractor? = null

    /**
     * Each attach builds new interactors and a new disposable container, replacing any left from
     * an earlier attach.
     */
    override fun attachView(view: ConfirmAptView) {
        super.attachView(view)
        aptPostInteractor = AptPostInteractor()
        mainInteractor = MainInteractor()
        serviceCategoryInteractor = ServiceCategoryInteractor()
        editProfileInteractor = EditProfileInteractor()
        storesInteractor = StoresInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Clearing before the super call disposes pending database and network subscriptions, so their
     * callbacks stop once the view detaches.
     */
    override fun detachView() {
        compositeDisposable?.clear()
        super.detachView()
    }

    fun postAppointment(
        name: String,
        mobileNumber: String,
        email: String,
        aptDateTime: String,
        storeId: Int,
        message: String,
        total: Double,
        aptServiceRequest: List<AptServiceRequest>,
        eventLogs: EventLogs,
        activity: Activity,
        btnView: View
    ) {
        ifViewAttached(MvpBasePresenter.ViewAction { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                // On failure, isAptRequestValid has already shown its own toast, so nothing else
                // happens here and the progress bar never appears.
                if (isAptRequestValid(name, mobileNumber, email, aptDateTime, view)) {
                    view.showLinearProgressLoading()
                    // The token request comes first and flatMap chains the post onto it, so the
                    // post only starts once a token exists. The "&" separator in aptDateTime
                    // becomes a space, so "d&t" is sent as "d t".
                    val singlePostApt = mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Post Appointment")?.flatMap { token ->
                        val aptPostSingle = aptPostInteractor?.postAppointment("Bearer $token",
                                AppointmentPostRequest(
                                        name, mobileNumber, email, aptDateTime.substringBefore("&")+" "+aptDateTime.substringAfter("&"), null, storeId, message, total, aptServiceRequest
                                )
                        )
                        aptPostSingle
                    }
                    // On success the progress bar stays visible, because
                    // deleteAllServicesFromTable hides it only after the cart table delete
                    // finishes.
                    singlePostApt?.getSubscription()?.subscribe({ appointmentPostResponse -> deleteAllServicesFromTable(appointmentPostResponse) }) { throwable ->
                        view.hideLinearProgressLoading()
                        // Only this exact message text triggers a full data clear and app reload.
                        // Any other error text goes through showErrorMsgs to a popup.
                        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.showMessagePop(showErrorMsgs(throwable.localizedMessage ?: ""))
                        }
                    }?.let { compositeDisposable?.add(it) }
                }
            } else {
                view.showMessagePop(R.string.error_no_network)  // network not connected
            }
        })
    }

    fun getStoresFromDb() {
        ifViewAttached(MvpBasePresenter.ViewAction { view ->
            val storeId: Int = PreferenceUtils.getOutletId(context)
            val storesDetailsSingle = storesInteractor?.getStoreResponseFromDb(view.appDatabase)
            storesDetailsSingle?.getSubscription()?.subscribe({ storeResponse ->
                val storeDetails = getSelectedStoreDetails(storeResponse, storeId)
                view.showSelectedStoresDetailsInView(storeDetails)
            }) { throwable -> view.showToast(showErrorMsgs(throwable.localizedMessage ?: "")) }?.let { compositeDisposable?.add(it) }
        })
    }

    /**
     * Scans every outlet without stopping early, so with duplicate ids the last match wins. A null
     * or empty list, or an id with no match, returns an empty Outlet().
     */
    internal fun getSelectedStoreDetails(storeResponse: StoreResponse?, storeId: Int): Outlet {
        var storeDetails = Outlet()
        val data = storeResponse?.data
        if (data != null && data.size > 0) {
            for (i in data.indices) {
                if (storeId == data[i].id) {
                    storeDetails = data[i]
                }
            }
        }
        return storeDetails
    }

    fun getAptCartFromDb() {
        ifViewAttached(MvpBasePresenter.ViewAction { view ->
            var configResponse = ConfigResponse()
            val singleCartAndConfigs = getConfigsFromDb(view.appDatabase).flatMap{configResponse=it
               return@flatMap this.serviceCategoryInteractor?.getAptServicesCartFromDb(view.appDatabase)
            }
            singleCartAndConfigs.getSubscription()?.subscribe({ aptCartList ->
                if (aptCartList != null && aptCartList.size > 0) {
                    val total = calculateTotal(aptCartList)
                    val totalItems = aptCartList.size
                    view.showCartItemsInView(total, totalItems, aptCartList,configResponse)
                }
            }, { throwable -> view.showToast(throwable.localizedMessage?:"Something went wrong.") })?.let { compositeDisposable?.add(it) }
        })
    }

    /**
     * Runs only after a successful post. Both branches hide the progress bar that postAppointment
     * showed.
     */
    internal fun deleteAllServicesFromTable(appointmentPostResponse: AppointmentPostResponse) {
        ifViewAttached(MvpBasePresenter.ViewAction { view ->
            val deleteAptTableSingle = serviceCategoryInteractor?.deleteServiceTable(view.appDatabase)
            deleteAptTableSingle?.getSubscription()?.subscribe({
                view.hideLinearProgressLoading()
                view.clearAptCartAndShowSuccessLayout(appointmentPostResponse)
            }) { throwable ->
                view.hideLinearProgressLoading()
                view.showToast(throwable.localizedMessage?:"Something went wrong.")
            }
        })
    }

    /**
     * Checks run in a fixed order: name, email presence, email format, mobile presence, mobile
     * length, date part, then time part. The first failure shows its message and returns false. If
     * aptDateTime has no "&", both substring calls return the whole string, so any non-empty value
     * passes both date and time checks.
     */
    internal fun isAptRequestValid(name: String, mobileNumber: String, email: String, aptDateTime: String, view: ConfirmAptView): Boolean {
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.full_name_reqd)
            return false
        }
        if (TextUtils.isEmpty(email)) {
            view.showToast(R.string.email_required)
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showToast(context.getString(R.string.email_must_be_valid))
            return false
        } else if (TextUtils.isEmpty(mobileNumber)) {
            view.showToast(R.string.phone_number_required)
            return false
        } else if (mobileNumber.length < 10) {
            view.showToast(context.getString(R.string.mobile_must_be_valid))
            return false
        }else if (aptDateTime.substringBefore("&").isEmpty()) {
            view.showToast(context.getString(R.string.apt_date_reqd))
            return false
        }else if (aptDateTime.substringAfter("&").isEmpty()) {
            view.showToast(context.getString(R.string.apt_time_reqd))
            return false
        }
        return true
    }

    /**
     * Sums price times quantity over the list. For example, price 150.0 with quantity 2 and price
     * 80.0 with quantity 1 give 380.0. A null or empty list gives 0.0, and elements themselves
     * must be non-null because of the !! accesses.
     */
    internal fun calculateTotal(aptServicesList: List<AppointmentServices?>?): Double {
        var total = 0.0
        if (aptServicesList != null && aptServicesList.size > 0) {
            for (i in aptServicesList.indices) {
                if (aptServicesList[i]!!.price != null) {
                    val price = aptServicesList[i]!!.price!!
                    val quantity = aptServicesList[i]!!.quantity?.toDouble()
                    // An item with a price but no quantity adds 0.0 rather than its price.
                    total += if (quantity != null) quantity * price else 0.0
                }
            }
        }
        return total
    }
}
