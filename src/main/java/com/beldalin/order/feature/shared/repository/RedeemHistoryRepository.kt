/*
 * Loads one page of redeem history from the API as an RxJava Single. It emits the whole response
 * body when its data field is present, and otherwise a Throwable chosen by status code, as the
 * profile calls do.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.RedeemHistory
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single

class RedeemHistoryRepository : BaseRepository() {

    fun getRedeemHistory(
        accessToken: String, page: Int
    ): Single<BaseArrayResponse<RedeemHistory>> {
        // Unlike the profile calls, success emits the entire body rather than only its data field,
        // so the caller receives the wrapper around the list.
        return Single.create {
            // The first and fourth API parameters keep their defaults
            apiService?.getRedeemHistory(accessToken = accessToken, page = page)?.getSubscription()
                ?.subscribe({ response ->
                    if (response.body()?.data != null) {
                        // The check above already found data in the body, so body() is not null
                        // here and the throw is not reached.
                        it.onSuccess(response.body() ?: throw NullPointerException())
                    } else {
                        when {
                            response?.code() == 401 ->
                                it.onError(Throwable("Session Expired! Please login to continue."))

                            response?.code() == 500 ->
                                it.onError(Throwable("Error in Server"))

                            else -> {
                                val error = response.errorBody()?.string() ?: ""
                                val jsonError = getErrorMessage(error)
                                it.onError(Throwable(jsonError))
                            }
                        }
                    }
                }, { error ->
                    it.onError(Throwable(error.localizedMessage))
                })
        }

    }


}
