/*
 * Passes appointment-history requests through to AppointmentHistoryRepository, each returning an
 * RxJava Single. It fetches one page from the API with an access token, reads a stored response
 * from the Room database, and saves a response to that database.
 */
package com.beldalin.order.feature.appointmenthistory

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.repository.AppointmentHistoryRepository
import io.reactivex.Single

class AppointmentHistoryInteractor {

    private val appointmentHistoryRepository = AppointmentHistoryRepository()

    fun getAptHistoryFromApi(accessToken: String, page: Int): Single<AppointmentHistoryResponse> {
        return appointmentHistoryRepository.getAppointmentHistoryFromApi(accessToken, page)
    }

    /**
     * The item type is nullable, so a missing stored response can arrive as null.
     */
    fun getAptResponseFromDb(appDatabase:AppDatabase?): Single<AppointmentHistoryResponse?> {
        return appointmentHistoryRepository.getAppointmentHistoryFromDb(appDatabase)
    }

    fun saveAptHistoryFromDb(appDatabase: AppDatabase?, aptResponse:AppointmentHistoryResponse): Single<AppointmentHistoryResponse> {
        return appointmentHistoryRepository.saveAptResponseInDb(aptResponse, appDatabase)
    }

}
