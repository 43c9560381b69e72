/*
 * A thin pass-through with no logic of its own: each interactor builds its own
 * ServiceCategoriesRepository, and postAppointment hands back that repository's Single unchanged,
 * so subscribing, threading and error handling belong to the caller.
 */
package com.beldalin.order.feature.appointDateNDetails

import com.beldalin.order.feature.shared.model.request.AppointmentPostRequest
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.repository.ServiceCategoriesRepository
import io.reactivex.Single

/**
 * Books the appointment: POST appointment with the "Bearer …" token, through the appointments'
 * repository.
 */
class AptPostInteractor {
    private val serviceCategoriesRepository = ServiceCategoriesRepository()

    fun postAppointment(accessToken: String, appointmentPostRequest: AppointmentPostRequest): Single<AppointmentPostResponse> {
        return serviceCategoriesRepository.postAppointment(accessToken, appointmentPostRequest)
    }
}
