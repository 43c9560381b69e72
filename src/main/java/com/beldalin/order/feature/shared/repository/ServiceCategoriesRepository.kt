/*
 * Wraps service-category, service and appointment network calls, plus Room cart storage, in RxJava
 * Singles. Each network method subscribes to an apiService call through the subscription extension
 * and maps the Retrofit Response: a body with data succeeds, status 500 gives a fixed message, and
 * any other failure is parsed from the error body by getErrorMessage. Database methods run their
 * DAO call inside Completable.fromAction when subscribed, then emit a fixed value. If apiService
 * is null, nothing is subscribed and the Single never emits.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.request.AppointmentPostRequest
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories
import com.beldalin.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import retrofit2.Response

class ServiceCategoriesRepository : BaseRepository() {

    /**
     * This code for network call
     */
    fun getServiceCategoriesByStoreId(storeLocatorId: Int): Single<List<ServiceCategories>> {
        // Single.create bridges the inner subscription to the returned Single, and transport
        // errors are re-wrapped keeping only their localized message.
        return Single.create(SingleOnSubscribe { e ->
            apiService?.getServiceCategoriesByStoreId(storeLocatorId = storeLocatorId)?.subscription
                ?.subscribe(
                    { res: Response<BaseArrayResponse<ServiceCategories>> ->
                        if (res.body() == null || res.body()!!.data == null) { if (res.code() == 500) { e.onError(Throwable("Error in Server")); return@subscribe}
                            // Reached when the body or its data is null and the status is not 500.
                            // A missing error body becomes an empty string before parsing.
                            val errorBody: String =res.errorBody()?.string()?:""
                            val error=getErrorMessage(errorBody)
                            e.onError(Throwable(error)); return@subscribe
                        }
                        // Emits only the data list, unwrapping BaseArrayResponse.
                        e.onSuccess(res.body()!!.data!!)
                    }) { t: Throwable ->
                    e.onError(
                        Throwable(
                            t.localizedMessage
                        )
                    )
                }
        })
    }


    /**
     * This code for network call
     */
    fun getAllServicesByServiceCategoryId(serviceCategoryId:Int,page:Int): Single<AppointmentServicesResponse> {
        // perPage is fixed at 50, so only the page number varies between calls.
        return Single.create(SingleOnSubscribe { e ->
            apiService?.getServicesByServiceCatId(serviceCategoryId = serviceCategoryId, page = page, perPage = 50)?.subscription
                ?.subscribe(
                    { res: Response<AppointmentServicesResponse> ->
                        if (res.body() == null || res.body()!!.data == null) {
                            // A 500 returns before the error body is read, so its content is
                            // ignored.
                            if (res.code() == 500) {
                                e.onError(Throwable("Error in Server")); return@subscribe
                            }
                            val errorBody: String =res.errorBody()?.string()?:""
                            val error=getErrorMessage(errorBody)
                            e.onError(Throwable(error)); return@subscribe
                        }
                        // Unlike the category call, this emits the whole response body rather than
                        // only its data.
                        e.onSuccess(res.body()!!)
                    }) { t: Throwable ->
                    e.onError(
                        Throwable(
                            t.localizedMessage
                        )
                    )
                }
        })
    }

    fun saveAptServiceToDb(
        aptService: AppointmentServices,
        appDatabase: AppDatabase?
    ): Single<AppointmentServices> {
        // Runs on subscription and then emits the same aptService it was given.
        return Completable.fromAction {
            // With a null appDatabase both calls are skipped, but the Single still emits
            // aptService.
            appDatabase?.appDao()?.insertAppointmentService(aptService)
            // The passed database is closed after the insert, so the caller's instance is closed
            // once this completes.
            appDatabase?.close()
        }.toSingleDefault(aptService)
    }

    fun updateAptService(
        appDatabase: AppDatabase?,
        aptService: AppointmentServices
    ): Single<AppointmentServices> {
        return Completable.fromAction {
            // Same pattern as saveAptServiceToDb: update, close, then emit the given aptService.
            appDatabase?.appDao()?.updateAppointmentService(aptService)
            appDatabase?.close()
        }.toSingleDefault(aptService)
    }

    fun getAptCartServicesFromDb(appDatabase: AppDatabase?): Single<List<AppointmentServices>> {
        // Relays the DAO query's emission as the cart list, re-wrapping errors with only their
        // message.
        return Single.create { se: SingleEmitter<List<AppointmentServices>> ->
            appDatabase?.appDao()?.getAllAppointServicesInCart()?.subscription
                ?.subscribe({ res: List<AppointmentServices> ->
                    se.onSuccess(res)
                }) { t: Throwable ->
                    se.onError(
                        Throwable(
                            t.localizedMessage
                        )
                    )
                }
        }
    }


    fun deleteServiceFromCart(appDatabase: AppDatabase?,serviceId:Int): Single<Boolean> {
        // Emits true whenever the action finishes, whether or not a row matched serviceId. This
        // method does not close the database.
        return Completable.fromAction {
            appDatabase?.appDao()?.deleteServiceFromCart(serviceId)
        }.toSingleDefault(true)
    }


    fun deleteServicesTable(appDatabase: AppDatabase?): Single<Boolean> {
        // Emits true after clearing the services table, or at once if appDatabase is null.
        return Completable.fromAction {
            appDatabase?.appDao()?.deleteServiceTable()
        }.toSingleDefault(true)
    }

    /**
     * POST appointment; emits the body's data.
     */
    fun postAppointment(accessToken: String, appointmentPostRequest: AppointmentPostRequest): Single<AppointmentPostResponse> {
        return Single.create { e ->
            apiService?.postAppointment(accessToken = accessToken, body = getGlobalUtils(request = appointmentPostRequest))?.subscription
                ?.subscribe({ res ->
                    val data = res.body()?.data
                    // Order matters: data is checked first, so a body with data succeeds whatever
                    // the status. Only when it is missing does 401 map to the session message and
                    // 500 to the server message.
                    when {
                        data != null -> e.onSuccess(data)
                        res.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        res.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> e.onError(Throwable(getErrorMessage(res.errorBody()?.string() ?: "")))
                    }
                }) { t: Throwable -> e.onError(Throwable(t.localizedMessage)) }
        }
    }

}
