/*
 * Wraps the API call chosen by the form name in Single.create, so the HTTP response becomes either
 * success or an error carrying a parsed message. The inner subscription is registered with
 * setDisposable, so disposing the outer Single also disposes the call.
 */
package com.beldalin.order.feature.catering

import com.beldalin.order.feature.shared.model.request.ServiceRequest
import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single

/**
 * The request forms: POST catering-form, meal-box or franchise for a warehouse. Emits the server's
 * message; failures reach the caller as a message only.
 */
class ServiceFormInteractor : BaseRepository() {

    fun postForm(form: String, warehouseId: Int, request: ServiceRequest): Single<String> {
        return Single.create { e ->
            val body = getGlobalUtils(request = request)
            // Any form name other than meal-box or franchise, such as catering-form, posts the
            // catering form.
            val call = when (form) {
                "meal-box" -> apiService?.postMealBoxForm(warehouseId = warehouseId, body = body)
                "franchise" -> apiService?.postFranchiseForm(warehouseId = warehouseId, body = body)
                else -> apiService?.postCateringForm(warehouseId = warehouseId, body = body)
            }
            // A non-successful response becomes an error whose message getErrorMessage extracts
            // from the error body, or from an empty string when there is no body.
            call?.getSubscription()?.subscribe({ response ->
                if (response.isSuccessful) e.onSuccess("")
                else e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })?.let { e.setDisposable(it) }
        }
    }
}
