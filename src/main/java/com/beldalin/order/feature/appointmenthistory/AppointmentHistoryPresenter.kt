/*
 * Loads a user's appointment history into the attached view, from the network when it is available
 * and otherwise from the local database. The online first-page path reads stored config, obtains a
 * token through the main interactor, requests page 1, saves that response through the history
 * interactor and hands it to the view together with the config. Later pages are fetched with a
 * fresh token and appended, without being saved. Every subscription goes into compositeDisposable,
 * which is disposed in detachView, and both interactors exist only between attachView and
 * detachView.
 */
package com.beldalin.order.feature.appointmenthistory

import android.app.Activity
import android.content.Context
import android.view.View
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils

class AppointmentHistoryPresenter(var context: Context) :
        BasePresenter<AppointmentHistoryView>() {

    private var mainInteractor: MainInteractor? = null
    private var aptHistoryInteractor: AppointmentHistoryInteractor? = null

    /**
     * Both interactors are created here, so the load methods only reach the network or database
     * after attachView has run.
     */
    override fun attachView(view: AppointmentHistoryView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        aptHistoryInteractor = AppointmentHistoryInteractor()
    }

    /**
     * Interactors are released and pending subscriptions are disposed before the base class
     * detaches, so no callback reaches a detached view.
     */
    override fun detachView() {
        mainInteractor = null
        aptHistoryInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getAptHistoryFromApi(eventsLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached {view ->
            view.showSkeletonLoading()
            // Captures the config read inside the first flatMap so the success callback can pass
            // it to the view along with the history; it stays a default ConfigResponse until that
            // step runs.
            var configResponse = ConfigResponse()
            val subscription = getConfigsFromDb(view.appDatabase)
                    .flatMap paymentSetting@{ response ->

                        configResponse = response

                        // The token call also receives the activity, the button and an
                        // "Appointment History" label; the resulting token is sent as a "Bearer"
                        // header for page 1.
                        return@paymentSetting mainInteractor?.getToken(view.appDatabase, context, eventsLogs, activity, btnView, "Appointment History")
                    }.flatMap { tokenResponse ->

                        aptHistoryInteractor?.getAptHistoryFromApi("Bearer ${tokenResponse}", 1)
                    }.flatMap { response ->

                        aptHistoryInteractor?.saveAptHistoryFromDb(view.appDatabase, response)?.getSubscription()
                    }
                    .getSubscription()
            val disposable = subscription!!.subscribe({ response ->
                view.hideRefreshLoading()
                view.hideSkeletonLoading()
                // Either pagination value is null when the response has no meta or pagination
                // block, and the view receives it as null.
                val totalPages = response.meta?.pagination?.totalPages
                val perPage = response.meta?.pagination?.perPage
                view.populateFirstPageAptHistory(response, totalPages, perPage, configResponse)

            }, { e ->
                if (e.localizedMessage == "Session Expired! Please login to continue.") {
                    // The session-expired message is matched exactly and leads to a full data
                    // clear and reload, so the loaders are not hidden on this branch.
                    view.clearAllDataAndRelaodApp()
                } else {
                    view.hideSkeletonLoading()
                    view.hideRefreshLoading()
                    // An exact "No orders yet." goes to a dialog; every other message, with null
                    // treated as an empty string, is passed through showErrorMsgs and shown as a
                    // popup.
                    if (e.localizedMessage == "No orders yet.") {
                        view.showErrorDialog(e.localizedMessage)
                    } else {
                        view.showMessagePop(showErrorMsgs(e.localizedMessage ?: ""))
                    }
                }
            })

            // Registering the disposable lets detachView cancel the request.
            compositeDisposable?.add(disposable)

        }
    }

    /**
     * Network availability is checked once here; without a connection the cached first page is
     * shown instead of calling the API.
     */
    fun getAptHistoryFromApiOrDb(eventsLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached {view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                getAptHistoryFromApi(eventsLogs, activity, btnView)
            } else {
                getAptHistoryFromDb()
            }
        }
    }

    fun loadMoreAptHistory(page: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {

        ifViewAttached { view->
            if (GlobalUtils.isNetworkAvailable(context)) {

                // The page number is passed straight to the API, and unlike the first page this
                // response is not saved to the database.
                mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, btnView, "Appointment History")
                        ?.flatMap { tokenResponse ->
                            aptHistoryInteractor?.getAptHistoryFromApi("Bearer ${tokenResponse}", page)
                        }?.getSubscription()?.let {

                            val disposable = it.subscribe({ response ->
                                view.hideRefreshLoading()
                                view.hideSkeletonLoading()
                                val totalPages = response.meta?.pagination?.totalPages
                                val perPage = response.meta?.pagination?.perPage
                                view.populateOtherPageAptHistory(response, totalPages, perPage)

                            }, { e ->
                                if (e.localizedMessage == "Session Expired! Please login to continue.") {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    view.hideSkeletonLoading()
                                    view.hideRefreshLoading()
                                    if (e.localizedMessage == "No orders yet.") {
                                        view.hideLoadingFooter()
                                        view.showErrorDialog(e.localizedMessage)
                                    } else {
                                        // The loading footer is hidden for every error except
                                        // the session-expired message.
                                        view.hideLoadingFooter()
                                        view.showMessagePop(showErrorMsgs(e.localizedMessage ?: ""))
                                    }
                                }
                            })

                            compositeDisposable?.add(disposable)
                        }
            } else {

                // Without a connection, paging stops: the footer is hidden and a toast is shown
                // rather than falling back to cached data.
                view.hideLoadingFooter()
                view.showToast(context.getString(R.string.error_no_network))
            }
        }

    }


    private fun getAptHistoryFromDb() {
        ifViewAttached { view->

            var configResponse = ConfigResponse()
            val subscription = getConfigsFromDb(view.appDatabase)
                    .flatMap paymentSetting@{ response ->

                        configResponse = response

                        // The cached response is returned as it was stored by the online path, so
                        // its pagination values reflect the last saved page 1.
                        return@paymentSetting aptHistoryInteractor?.getAptResponseFromDb(view.appDatabase)
                    }
                    .getSubscription()
            val disposable = subscription!!.subscribe({ response ->
                view.hideRefreshLoading()
                view.hideSkeletonLoading()
                val totalPages = response?.meta?.pagination?.totalPages
                val perPage = response?.meta?.pagination?.perPage
                view.populateFirstPageAptHistory(response, totalPages, perPage, configResponse)

            }, { e ->
                view.hideSkeletonLoading()
                view.hideRefreshLoading()
                // Only errors whose message contains "empty" produce a dialog; any other failure
                // just hides the loaders silently.
                if ((e.localizedMessage ?: "").contains("empty")) {
                    view.showErrorDialog("No data found.")
                }
            })

            compositeDisposable?.add(disposable)
        }
    }


}
