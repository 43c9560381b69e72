/*
 * Fetches one appointment's detail through the shared ApiService. Every HTTP outcome becomes
 * either the detail object or a Throwable carrying a readable message.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.AptDetailResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single

class AptDetailRepository : BaseRepository() {

    /**
     * GET appointment-history/{id}; emits the body's data.
     */
    fun getAppointmentDetailFromApi(accessToken: String, aptId: Int): Single<AptDetailResponse> {
        // Because the request is subscribed inside create, each subscriber to the returned Single
        // starts its own request.
        return Single.create { e ->
            apiService?.getAptDetail(accessToken = accessToken, id = aptId)?.getSubscription()
                ?.subscribe({ response ->
                    val detail = response.body()?.data
                    // Order matters here. Non-null data succeeds whatever the status. Only after
                    // that do 401 and 500 get fixed messages, and any other status uses the
                    // server's message.
                    when {
                        detail != null -> e.onSuccess(detail)
                        response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        // For example, a 422 with body {"code":422,"message":"Not found"} fails
                        // with "Not found", and an unreadable body gives "Something went wrong."
                        response.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }, { error ->
                    e.onError(Throwable(error.localizedMessage))
                })
        }
    }
}
