/*
 * Loads the appointment cart for the details screen, checks the contact and date fields before
 * checkout, and totals cart prices. Interactors and the disposable container are built in
 * attachView and dropped in detachView, so the load methods are meant to run between those two
 * calls. Results go back to AptPostView as bottom-button data, toasts, a checkout step or the
 * success layout.
 */
package com.beldalin.order.feature.appointDateNDetails

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.serviceCategory.ServiceCategoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.updateprofile.EditProfileInteractor
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.disposables.CompositeDisposable

/**
 * context resolves the validation message strings and is passed to the token request.
 */
class AptPostPresenter(var context: Context) : BasePresenter<AptPostView>() {

    private var aptPostInteractor: AptPostInteractor? = null
    var mainInteractor: MainInteractor? = null
    var serviceCategoryInteractor: ServiceCategoryInteractor? = null
    var editProfileInteractor: EditProfileInteractor? = null

    override fun attachView(view: AptPostView) {
        super.attachView(view)
        // A fresh CompositeDisposable is built on every attach because a disposed one would
        // dispose anything added to it later, so a view attached again after detachView needs a
        // new container.
        aptPostInteractor = AptPostInteractor()
        mainInteractor = MainInteractor()
        serviceCategoryInteractor = ServiceCategoryInteractor()
        editProfileInteractor = EditProfileInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        aptPostInteractor = null
        mainInteractor = null
        serviceCategoryInteractor = null
        // Disposing cancels a cart load still in progress, so its callbacks do not run after
        // detach.
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Runs four lookups in a fixed order: stored configs, an auth token, the profile fetched with
     * that token as a Bearer header, then the cart services from the local database. Config and
     * profile are saved in locals along the way because only the cart list reaches the final
     * subscriber.
     */
    fun getAptCartFromDb(eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            var configResponse = ConfigResponse()
            var profileResponse = SignUpResponse()
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    mainInteractor?.getToken(
                        view.appDatabase, context, eventLogs,
                        activity, btnView, "Show Profile"
                    )
                }
                .flatMap {
                    editProfileInteractor?.showProfile("Bearer " + it)
                }
                .flatMap {
                    profileResponse = it
                    serviceCategoryInteractor?.getAptServicesCartFromDb(view.appDatabase)
                }
                .getSubscription()
                ?.subscribe({ appointmentServicesList ->
                    if (!appointmentServicesList.isNullOrEmpty()) {
                        // For two services priced 10.0 with quantities 2 and 1, total is 30.0
                        // while totalItems is 2, since it counts list entries and not quantities.
                        val total = calculateTotal(appointmentServicesList)
                        val totalItems = appointmentServicesList.size
                        view.showDetailsBottomBtn(
                            total,
                            totalItems,
                            appointmentServicesList,
                            configResponse,
                            profileResponse
                        )
                    }
                }, { throwable ->
                    view.showToast(throwable.localizedMessage ?: "Something went wrong.")
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Clears the cart table and switches to the success layout only after the delete succeeds.
     */
    private fun deleteAllServicesFromTable(
        appointmentPostResponse: AppointmentPostResponse
    ) {
        ifViewAttached { view ->
            serviceCategoryInteractor?.deleteServiceTable(view.appDatabase)
                ?.getSubscription()
                ?.subscribe({
                    view.clearAptCartAndShowSuccessLayout(appointmentPostResponse)
                }, { throwable ->
                    view.showToast(throwable.localizedMessage ?: "Something went wrong.")
                })
        }
    }

    /**
     * Fields are checked in a fixed order and the method stops at the first failure, so only one
     * toast shows; proceedToCheckout runs only when every check passes.
     */
    fun isAptRequestValid(name: String, mobileNumber: String, email: String, aptDateTime: String) {
        ifViewAttached {
            // aptDateTime holds "date&time"
            val aptDate = aptDateTime.substringBefore("&")
            // Without "&" both substring calls return the whole string, so date and time are equal
            // and neither empty check fires unless the input itself is empty.
            val aptTime = aptDateTime.substringAfter("&")
            // isBlank is also true for an empty string, so a name made only of spaces is rejected.
            if (TextUtils.isEmpty(name) || name.isBlank()) {
                it.showToast(R.string.full_name_reqd)
                return@ifViewAttached
            }

            if (TextUtils.isEmpty(email)) {
                it.showToast(R.string.email_required)
                return@ifViewAttached
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                val s = context.getString(R.string.email_must_be_valid)
                it.showToast(s)
                return@ifViewAttached
            }

            if (TextUtils.isEmpty(mobileNumber)) {
                it.showToast(R.string.phone_number_required)
                return@ifViewAttached
            }
            // Only the length is checked, so any ten or more characters pass, such as
            // "0123456789".
            if (mobileNumber.length < 10) {
                val s = context.getString(R.string.mobile_must_be_valid)
                it.showToast(s)
                return@ifViewAttached
            }
            if (aptDate.isEmpty()) {
                val s = context.getString(R.string.apt_date_reqd)
                it.showToast(s)
                return@ifViewAttached
            }
            if (aptTime.isEmpty()) {
                val s = context.getString(R.string.apt_time_reqd)
                it.showToast(s)
                return@ifViewAttached
            }
            it.proceedToCheckout()
        }
    }

    /**
     * Adds quantity times price for each service, and an entry with a null price or null quantity
     * adds 0. For price 12.5 with quantity 2 plus price null with quantity 3, the total is 25.0; a
     * null or empty list gives 0.0.
     */
    fun calculateTotal(aptServicesList: List<AppointmentServices>?): Double {
        var totalAmount = 0.0
        if (!aptServicesList.isNullOrEmpty()) {
            for (apt in aptServicesList.indices) {
                if (aptServicesList[apt].price != null) {
                    totalAmount += aptServicesList[apt].quantity?.toDouble()
                        ?.times(aptServicesList[apt].price ?: 0.0) ?: 0.0
                }
            }
        }
        return totalAmount
    }
}
