package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

class AppointmentHistoryRepository : BaseRepository() {

    /**
     * GET user/appointment/history; emits the whole body (data and pagination) once data is present.
     */
    fun getAppointmentHistoryFromApi(accessToken: String, page: Int): Single<AppointmentHistoryResponse> {
        return Single.create { e ->
            apiService?.getAppointmentHistory(accessToken = accessToken, page = page)?.getSubscription()
                ?.subscribe({ response ->
                    val body = response.body()
                    when {
                        body?.data != null -> e.onSuccess(body)
                        response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }, { error ->
                    e.onError(Throwable(error.localizedMessage))
                })
        }
    }

    /**
     * The first page saved by saveAptResponseInDb; an empty table fails with Room's "empty result set".
     */
    fun getAppointmentHistoryFromDb(appDatabase: AppDatabase?): Single<AppointmentHistoryResponse?> {
        return Single.create { e ->
            appDatabase?.appDao()?.getAptHistoryFromDb()?.getSubscription()?.subscribe({ history ->
                e.onSuccess(history)
            }, {
                e.onError(Throwable(it.localizedMessage))
            })
        }
    }

    /**
     * Replaces the saved history (one row) and emits the response it was given.
     */
    fun saveAptResponseInDb(aptResponse: AppointmentHistoryResponse, appDatabase: AppDatabase?): Single<AppointmentHistoryResponse> {
        return Completable.fromAction {
            appDatabase?.appDao()?.saveAptHistoryToDb(aptResponse)
        }.toSingleDefault(aptResponse)
    }
}
