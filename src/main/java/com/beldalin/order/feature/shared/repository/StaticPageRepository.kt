/*
 * Turns the API call for a static page, chosen by slug, into a Single that emits either the
 * response body or an error with a readable message. Success needs both a body and its data; 401
 * and 500 get fixed messages.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.StaticPageResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single

class StaticPageRepository : BaseRepository() {

    fun getStaticPageResponse(slug: String): Single<StaticPageResponse> {
        return Single.create { e ->

            apiService?.getStaticPagePath(slug = slug)?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body() != null && response.body()?.data != null) {
                            // The !! is backed by the non-null body check in the condition above.
                            e.onSuccess(response.body()!!)
                        } else if (response.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (response.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            // Any other status without data, such as 404, reads the error body
                            // text, or an empty string when there is none, and passes it to
                            // getErrorMessage.
                            val error = response?.errorBody()?.string() ?: ""
                            val errorMessage = getErrorMessage(error)
                            e.onError(Throwable(errorMessage))
                        }
                    }, {
                        val error = it.localizedMessage ?: ""
                        e.onError(Throwable(error))
                    })
        }

    }
}
