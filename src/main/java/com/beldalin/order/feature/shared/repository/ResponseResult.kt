package com.beldalin.order.feature.shared.repository

import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import retrofit2.Response

/**
 * Emits what [data] reads from a successful response. As in the other repositories, a failure
 * reaches the caller as message text only: 401 "Session Expired! Please login to continue.", 500
 * "Error in Server", a 400 with error code 100 the server's message with "400" appended, anything
 * else the server's message.
 */
fun <B, T> BaseRepository.result(request: Single<Response<B>>?, data: (B?) -> T?): Single<T> {
    return Single.create { e ->
        request?.getSubscription()?.subscribe({ response ->
            val value = if (response.isSuccessful) data(response.body()) else null
            val json = if (value == null) response.errorBody()?.string() ?: "" else ""
            when {
                value != null -> e.onSuccess(value)
                response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                response.code() == 500 -> e.onError(Throwable("Error in Server"))
                response.code() == 400 && getErrorCode(json) == 100 -> e.onError(Throwable(getErrorMessage(json).plus("400")))
                else -> e.onError(Throwable(getErrorMessage(json)))
            }
        }, { e.onError(Throwable(it.localizedMessage ?: "")) })?.let { e.setDisposable(it) }
    }
}
