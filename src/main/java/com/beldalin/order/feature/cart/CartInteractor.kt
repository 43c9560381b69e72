/*
 * Turns the delete-cart-product response into a Single<String>: the body on success, and otherwise
 * an error whose message depends on the status code.
 */
package com.beldalin.order.feature.cart

import android.content.Context

import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.Single

/**
 * Cart calls that OrderRepository does not hold.
 */
class CartInteractor : BaseRepository() {

    /**
     * DELETE cart-product/{id} for the saved cart and warehouse. An empty token is sent as no
     * Authorization header (a guest cart).
     */
    fun deleteCartProduct(bearerToken: String, cartProductId: Int, context: Context?): Single<String> {
        // setDisposable ties the inner request to this Single, so disposing the caller's
        // subscription also stops the request.
        return Single.create { e ->
            apiService?.deleteCartProduct(
                authorization = bearerToken.ifEmpty { null },
                cartProductId = cartProductId,
                cartNumber = PreferenceUtils.getCartNumberFromPreference(context),
                warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            )?.getSubscription()?.subscribe({ response ->
                when {
                    // A success with no body still succeeds, with an empty string.
                    response.isSuccessful -> e.onSuccess(response.body() ?: "")
                    // A 401 gets a fixed session message; other failures pass the error body text
                    // to getErrorMessage.
                    response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                    else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })?.let { e.setDisposable(it) }
        }
    }
}
