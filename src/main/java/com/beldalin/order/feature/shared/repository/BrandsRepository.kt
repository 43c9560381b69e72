/*
 * Fetches pages of products for a warehouse, filtered either by an optional brand or by a required
 * tag, and turns each HTTP response into an RxJava Single. Both methods ask for 100 items per page
 * and share the same branching: a response with a body succeeds, a 401 with no body fails with a
 * session-expired message, and other failures carry the message that getErrorMessage builds from
 * the error body.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.utils.extensions.subscription

import io.reactivex.Single

class BrandsRepository : BaseRepository() {

    /**
     * The API subscription is passed to setDisposable, so disposing the returned Single also
     * disposes the pending call.
     */
    fun getAllProducts(accessToken: String, warehouseId: Int, page: Int, brandId: Int? = null): Single<ProductResponse> {
        return Single.create<ProductResponse> { e ->
            e.setDisposable(apiService?.getAllProducts(accessToken, warehouseId = warehouseId, perPage = 100, page = page, brandId = brandId)?.subscription
                    ?.subscribe({ response ->
                        if (response.isSuccessful || response.code() == 401) {
                            // A 401 that still carries a body succeeds here; only a 401 with no
                            // body reaches the session-expired branch.
                            if (response.body() != null) {
                                e.onSuccess(response.body()!!)
                            } else if (response.code() == 401) {
                                e.onError(Throwable("Session Expired! Please login to continue."))
                            } else {
                                // Reached only for a successful code with no body, such as a 204;
                                // a missing error body becomes an empty string before
                                // getErrorMessage.
                                e.onError(Throwable(getErrorMessage(response.errorBody()?.string()
                                        ?: "")))
                            }
                        } else {
                            // Every other non-success code, for example a 500, ends here.
                            e.onError(Throwable(getErrorMessage(response.errorBody()?.string()
                                    ?: "")))
                        }
                    }, { t ->
                        e.onError(Throwable(t.localizedMessage ?: ""))
                    }))
        }
    }

    /**
     * Follows the same flow as getAllProducts, but filters by tagId instead of brandId.
     */
    fun getAllTagProducts(accessToken: String, warehouseId: Int, page: Int, tagId: Int): Single<ProductResponse> {
        return Single.create<ProductResponse> { e ->
            e.setDisposable(apiService?.getAllProducts(accessToken, warehouseId = warehouseId, perPage = 100, page = page, tagId = tagId)?.subscription
                    ?.subscribe({ response ->
                        if (response.isSuccessful || response.code() == 401) {
                            if (response.body() != null) {
                                e.onSuccess(response.body()!!)
                            } else if (response.code() == 401) {
                                e.onError(Throwable("Session Expired! Please login to continue."))
                            } else {
                                e.onError(Throwable(getErrorMessage(response.errorBody()?.string()
                                        ?: "")))
                            }
                        } else {
                            e.onError(Throwable(getErrorMessage(response.errorBody()?.string()
                                    ?: "")))
                        }
                    }, { t ->
                        e.onError(Throwable(t.localizedMessage ?: ""))
                    }))
        }
    }

}
