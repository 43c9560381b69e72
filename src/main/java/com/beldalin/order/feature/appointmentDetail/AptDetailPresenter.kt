/*
 * Loads one appointment's detail for AptDetailView. It reads configs through getConfigsFromDb,
 * gets a token through MainInteractor, and fetches the appointment with that token as a Bearer
 * header. The view then receives the response, the configs and a grouped service list. Both
 * interactors exist only between attachView and detachView, and detaching disposes the
 * subscriptions kept in compositeDisposable. Work starts only while a view is attached.
 */
package com.beldalin.order.feature.appointmentDetail

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.AptDetailServiceReArranged
import com.beldalin.order.feature.shared.model.response.AptDetailService
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils

class AptDetailPresenter(var context: Context) : BasePresenter<AptDetailView>() {

    private var aptDetailInteractor: AppointmentDetailInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: AptDetailView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        aptDetailInteractor = AppointmentDetailInteractor()
    }

    override fun detachView() {
        mainInteractor = null
        aptDetailInteractor = null
        // Disposing here stops pending request callbacks from reaching the view after it is
        // detached.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getAptDetailFromApi(aptId: Int, eventsLogs: EventLogs, activity: Activity, btnView: View) {

        ifViewAttached {
            if (GlobalUtils.isNetworkAvailable(context)) {

                it.showSkeletonLoading()
                // Held outside the chain because later steps carry only the token and then the
                // appointment, yet the success callback still needs the configs.
                var configResponse = ConfigResponse()
                getConfigsFromDb(it.getAppDatabase())
                    .flatMap { configResponseResponse ->
                        configResponse = configResponseResponse
                        // The token emitted here becomes the next step's input, sent as "Bearer "
                        // plus the token.
                        mainInteractor?.getToken(it.getAppDatabase(), context, eventsLogs, activity, btnView, "Appointment Detail")
                    }
                    .flatMap { tokenResponse ->
                        aptDetailInteractor?.getAptDetailsFromApi("Bearer " + tokenResponse, aptId)
                    }
                    .getSubscription()
                    ?.subscribe(
                        { aptDetailResponse ->
                            it.hideSkeletonLoading()
                            it.hideErrorLayout()
                            //re-arrange data
                            val reArrangedList = reArrangeList(aptDetailResponse.services)
                            // The view receives the raw response alongside the header-and-service
                            // list built by reArrangeList.
                            it.showAptDetailInView(aptDetailResponse,configResponse,reArrangedList)
                        },
                        { throwable ->
                            if (throwable.localizedMessage.equals("Session Expired! Please login to continue.")) {
                                it.clearAllDataAndRelaodApp()
                            } else {
                                it.hideSkeletonLoading()
                                it.hideErrorLayout()
                                // A null message falls back to the generic text before being
                                // passed to showErrorMsgs.
                                it.showErrorLayout(showErrorMsgs(throwable.localizedMessage ?: "Something went wrong."))
                            }
                        }
                    )
                    ?.let { disposable -> compositeDisposable?.add(disposable) }
            } else {
                // Without a network no request is made, and the error is shown directly.
                it.showErrorLayout(context.getString(R.string.error_no_network))
                it.hideSkeletonLoading()
            }
        }
    }

    /*Re arranging List*/
    internal fun reArrangeList(servicesList: List<AptDetailService>?): List<AptDetailServiceReArranged> {
        // Builds aptSubcat header entries, each followed by every service with that parentName. A
        // header is added for the first entry of each parentName, e.g. [A1, B1, A2] gives
        // [A, A1, A2, B, B1]. Null or empty input gives an empty list.
        val reArrangedList = ArrayList<AptDetailServiceReArranged>()
        if (!servicesList.isNullOrEmpty()) {
            val size = servicesList.size
            for (i in 0 until size) {
                //add first service category
                if (i == 0) {
                    reArrangedList.add(AptDetailServiceReArranged("aptSubcat", servicesList[0].parentName))
                    for (i1 in 0 until size) {
                        // reArrangedList[0] is the header just added, so this compares against the
                        // first service's parentName; the scan includes index 0 itself.
                        if (servicesList[i1].parentName == reArrangedList[0].parentName) {
                            reArrangedList.add(AptDetailServiceReArranged("aptServices", service = servicesList[i1]))
                        }
                    }
                    //compare with service name and list name
                } else if (servicesList.subList(0, i).none { it.parentName == servicesList[i].parentName }) {
                    // Reaching here means no earlier service shares this parentName, so the scan
                    // below picks up only this index and later ones.
                    val parentName = servicesList[i].parentName
                    reArrangedList.add(AptDetailServiceReArranged("aptSubcat", servicesList[i].parentName))
                    for (i1 in 0 until size) {
                        if (servicesList[i1].parentName == parentName) {
                            reArrangedList.add(AptDetailServiceReArranged("aptServices", service = servicesList[i1]))
                        }
                    }
                }
            }
        }
        // Size is the input size plus one header per distinct parentName.
        return reArrangedList
    }
}
