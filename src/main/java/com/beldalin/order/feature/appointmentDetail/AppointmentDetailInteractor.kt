/*
 * Forwards an appointment detail request, made of an access token and an appointment id, to
 * AptDetailRepository. It returns that repository's Single directly, adding no transformation of
 * its own.
 */
package com.beldalin.order.feature.appointmentDetail

import com.beldalin.order.feature.shared.model.response.AptDetailResponse
import com.beldalin.order.feature.shared.repository.AptDetailRepository
import io.reactivex.Single

class AppointmentDetailInteractor {
    private val aptDetailsRepository = AptDetailRepository()
    fun getAptDetailsFromApi(accessToken: String, aptId: Int): Single<AptDetailResponse> {
        return aptDetailsRepository.getAppointmentDetailFromApi(accessToken, aptId)
    }
}
