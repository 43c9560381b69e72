/*
 * Wraps the cart endpoints and the local Room cart cache in RxJava Singles. getCartFromApi reads
 * the stored cart number and picks one of four getCart calls from the flush flag and the token. It
 * then turns each HTTP status into a success or into a Throwable whose message callers receive,
 * and some statuses also store a warehouse id in preferences. The two database methods close the
 * AppDatabase they are given, so that instance cannot be reused afterwards. updateCart hands its
 * call to the inherited result helper.
 */
package com.beldalin.order.feature.shared.repository

import android.content.Context
import android.util.Log
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.BaseResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

class OrderRepository : BaseRepository() {
    fun getCartFromApi(
        accessToken: String,
        warehouseId: Int,
        context: Context?,
        toFlush: Boolean? = null
    ): Single<CartResponse> {
        return Single.create { e ->
            val cartNumber = PreferenceUtils.getCartNumberFromPreference(context)
            // An empty token calls the overload without a token, and toFlush == true adds flush =
            // "1". For example, toFlush null with token "" sends only warehouseId and cartNumber.
            val getCartObservable: Single<Response<BaseResponse<CartResponse>>>? = if (toFlush == true) {
                if (accessToken == "") {
                    apiService?.getCart(warehouseId = warehouseId, cartNumber = cartNumber, flush = "1")
                } else {
                    apiService?.getCart(accessToken, warehouseId = warehouseId, cartNumber = cartNumber, flush = "1")
                }
            } else {
                if (accessToken == "") {
                    apiService?.getCart(warehouseId = warehouseId, cartNumber = cartNumber)
                } else {
                    apiService?.getCart(accessToken, warehouseId = warehouseId, cartNumber = cartNumber)
                }
            }
            // Statuses are matched in the order written, and any status not listed below falls to
            // the else branch, which takes its message from the error body.
            getCartObservable?.getSubscription()?.subscribe({ response ->
                when {
                    response.code() == 200 -> {
                        // On a flush the returned warehouse is stored and reported as a change
                        if (toFlush == true) {
                            val warehouseId = response.body()?.data?.warehouseId ?: 0
                            PreferenceUtils.saveWarehouseId(warehouseId, context)
                            e.onError(Throwable("warehouse change"))
                        } else
                            e.onSuccess(response.body()?.data!!)
                    }
                    // 205 and 206 behave like a flushed 200: the warehouse id is stored, or 0 if
                    // the body or data is missing, and the Single fails with "warehouse change".
                    response.code() == 205 -> {
                        val warehouseId = response.body()?.data?.warehouseId ?: 0
                        PreferenceUtils.saveWarehouseId(warehouseId, context)
                        e.onError(Throwable("warehouse change"))

                    }
                    response.code() == 206 -> {
                        val warehouseId = response.body()?.data?.warehouseId ?: 0
                        PreferenceUtils.saveWarehouseId(warehouseId, context)
                        e.onError(Throwable("warehouse change"))
                    }
                    // The warehouse id here is read from body(), not from errorBody(). The error
                    // code and message come from the error JSON, or from "" when there is no error
                    // body.
                    response.code() == 400 -> {
                        val warehouseId = response.body()?.data?.warehouseId ?: 0
                        PreferenceUtils.saveWarehouseId(warehouseId, context)
                        val jsonRes = response.errorBody()?.string() ?: ""
                        val errorCode = getErrorCode(jsonRes)
                        val errorMessage = getErrorMessage(jsonRes)
                        // Error code 100 adds "400" to the end of the message, so a message M
                        // reaches the caller as "M400". Any other code passes the message
                        // unchanged.
                        if (errorCode == 100) {
                            e.onError(
                                Throwable(errorMessage.plus("400"))
                            )
                        } else {
                            e.onError(
                                Throwable(errorMessage)
                            )
                        }


                    }
                    response.code() == 401 -> {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    }
                    response.code() == 500 -> {
                        e.onError(Throwable("Error in Server"))
                    }
                    else -> {
                        val jsonRes = response.errorBody()?.string() ?: ""
                        val errorMessage = getErrorMessage(jsonRes)
                        e.onError(
                            Throwable(errorMessage)
                        )
                    }
                }
            }, {
                // Transport failures are logged under the tag OrderRepo and re-emitted with only
                // their message text, or "" when there is none.
                Log.d("OrderRepo", it.localizedMessage ?: "")
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }

    }

    /**
     * Emits the cached CartResponse from the DAO and closes the database on both success and
     * failure.
     */
    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getCartResponseFromDb()?.getSubscription()?.subscribe({
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage))
            })

        }
    }

    fun saveCartResponseToDb(
        appDatabase: AppDatabase?,
        cartResponse: CartResponse
    ): Single<CartResponse> {
        // The save and the close run only when the result is subscribed to. After that it emits
        // the same cartResponse object that was passed in, not a value read back from the
        // database.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveCartResponseToDb(cartResponse)
            appDatabase?.close()
        }.toSingleDefault(cartResponse)
    }

    /**
     * PATCH cart-product/{id} with the new quantity and note; an empty token sends no
     * Authorization, so the stored cart number names a guest's cart.
     */
    fun updateCart(cartProductId: Int, quantity: String, note: String, accessToken: String, warehouseId: Int, context: Context?): Single<CartProduct> {
        // The result helper receives the response wrapper, and the mapper takes its data field as
        // the updated CartProduct.
        return result(apiService?.updateCart(
            accessToken.ifEmpty { null }, warehouseId = warehouseId, cartNumber = PreferenceUtils.getCartNumberFromPreference(context),
            cartProductId = cartProductId, body = getGlobalUtils(request = mapOf("quantity" to quantity, "note" to note))
        )) { it?.data }
    }
}
