/*
 * Fetches one page of loyalty history and turns the Retrofit response into a Single itself rather
 * than through result, so its failure messages follow their own order.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.LoyaltyResponseModel
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single

class LoyaltyRepository : BaseRepository() {

    /**
     * GET loyalty/history, one page; emits the whole body once its data is non-null, with the
     * errors of RedeemHistoryRepository.
     */
    fun getLoyaltyHistory(accessToken: String, page: Int): Single<LoyaltyResponseModel> {
        return Single.create {
            apiService?.getLoyaltyHistory(accessToken = accessToken, page = page)?.getSubscription()
                ?.subscribe({ response ->
                    val body = response.body()
                    // Checked in order, so 401 and 500 are matched only when the body has no data;
                    // unlike result, a 400 with error code 100 gets no "400" suffix.
                    when {
                        body?.data != null -> it.onSuccess(body)
                        response.code() == 401 -> it.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 -> it.onError(Throwable("Error in Server"))
                        else -> it.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }, { error ->
                    it.onError(Throwable(error.localizedMessage))
                })
        }
    }
}
