/*
 * Wraps the checkout calls of apiService in result, which subscribes to each Retrofit response and
 * emits the part picked by its lambda, or fails with message text. Request bodies pass through
 * getGlobalUtils before they are sent. Delivery addresses and payment methods also keep a Room
 * copy. Each save writes through the DAO, closes the database it was given and emits the same
 * response. Each read goes through fromDb, which closes the database once the query has answered.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.request.PostPaymentRequest
import com.beldalin.order.feature.shared.model.request.SignUpRequest
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.feature.shared.model.response.CouponResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.utils.constants.StringConstants
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The checkout endpoints: delivery addresses, payment methods, coupons, confirming the cart, the
 * payment record, one order, and the guest sign-up that leads to checkout. Tokens come in with
 * their "Bearer " prefix.
 */
class CheckoutRepository : BaseRepository() {

    /**
     * Emits the whole body rather than its data field; a 2xx without a body fails through result's
     * error branches.
     */
    fun getDeliveryAddress(token: String): Single<DeliveryAddressResponse> =
        result(apiService?.getDeliveryAddress(token)) { it }

    /**
     * body holds title, latitude, longitude, isDefault, customer, contactNo and formattedAddress.
     */
    fun postDeliveryAddress(token: String, body: Map<String, Any?>): Single<DeliveryAddress> =
        result(apiService?.postDeliveryAddress(token, body = getGlobalUtils(request = body))) { it?.data }

    /**
     * Same body handling as postDeliveryAddress, for the address addressId; a 2xx whose data is
     * null fails rather than emitting.
     */
    fun updateDeliveryAddress(token: String, addressId: Int, body: Map<String, Any?>): Single<DeliveryAddress> =
        result(apiService?.updateDeliveryAddress(token, addressId = addressId, body = getGlobalUtils(request = body))) { it?.data }

    /**
     * No token is sent; the whole body is emitted, ready for savePaymentMethodsToDb.
     */
    fun getPaymentMethods(): Single<PaymentMethodResponse> = result(apiService?.getPaymentMethods()) { it }

    /**
     * Asks by cart id alone, with no token, and emits the body's data list.
     */
    fun getAvailablePromoCodes(cartId: Int): Single<List<AvailablePromoCode>> =
        result(apiService?.getAvailablePromoCodes(cartId = cartId)) { it?.data }

    /**
     * A non-2xx answer arrives as a failed Single; for a 400 with error code 100, result appends
     * "400" to the server's message.
     */
    fun checkCouponCode(token: String, cartId: Int, code: String): Single<CouponResponse> =
        result(apiService?.checkCouponCode(token, cartId = cartId, code = code)) { it?.data }

    /**
     * An empty coupon code or note is left out of the request.
     */
    fun confirmCart(token: String, deliveryAddressId: String, paymentMethodId: String, code: String, note: String): Single<CheckoutResponse> =
        result(apiService?.confirmCartCheckout(token, deliveryAddressId = deliveryAddressId, paymentMethodId = paymentMethodId,
            couponCode = code.ifEmpty { null }, note = note.ifEmpty { null })) { it?.data }

    /**
     * Any 2xx emits the fixed text "success", since the lambda never reads the body; the warehouse
     * id is sent as text.
     */
    fun postPayment(token: String, warehouseId: Int, request: PostPaymentRequest): Single<String> =
        result(apiService?.postPayment(warehouseId.toString(), accessToken = token, postPayment = getGlobalUtils(request = request))) { "success" }

    fun getOrderById(token: String, orderId: Int): Single<OrderByIdResponse> =
        result(apiService?.getOrderByIdFromApi(token, id = orderId)) { it?.data }

    /**
     * Sets issuedTime on the login response to the device clock in milliseconds before it is
     * emitted; cartNumber may be null and is passed unchanged.
     */
    fun doGuestSignUp(signUpRequest: SignUpRequest, cartNumber: String?): Single<LoginResponse> =
        result(apiService?.doGuestSignUp(cartNumber = cartNumber, body = getGlobalUtils(request = signUpRequest))) { response ->
            response?.apply { issuedTime = System.currentTimeMillis() }
        }

    /**
     * DELETE delivery-address/{id}; the server answers with no body.
     */
    fun deleteDeliveryAddress(token: String, addressId: Int): Single<String> =
        result(apiService?.deleteDeliveryAddress(token, deliveryAddressId = addressId)) { StringConstants.deliveryAddressDeleteSuccess }

    /**
     * With a null database nothing is written or closed, yet the response is still emitted.
     */
    fun saveDeliveryAddressResponseToDb(response: DeliveryAddressResponse, appDatabase: AppDatabase?): Single<DeliveryAddressResponse> =
        Completable.fromAction {
            appDatabase?.appDao()?.saveDeliveryAddResponseToDb(response)
            appDatabase?.close()
        }.toSingleDefault(response)

    fun getDeliveryAddressResponseFromDb(appDatabase: AppDatabase?): Single<DeliveryAddressResponse> =
        fromDb(appDatabase) { it.appDao()?.getDeliveryAddressResponseFromDb() }

    fun savePaymentMethodsToDb(response: PaymentMethodResponse, appDatabase: AppDatabase?): Single<PaymentMethodResponse> =
        Completable.fromAction {
            appDatabase?.appDao()?.savePaymentMethodsToDb(response)
            appDatabase?.close()
        }.toSingleDefault(response)

    fun getPaymentMethodsFromDb(appDatabase: AppDatabase?): Single<PaymentMethodResponse> =
        fromDb(appDatabase) { it.appDao()?.getPaymentMethodsFromDb() }

    /**
     * Closes the database on both outcomes before forwarding, and wraps any error in a new
     * Throwable carrying only its message, or an empty one when it has none.
     */
    private fun <T> fromDb(appDatabase: AppDatabase?, read: (AppDatabase) -> Single<T>?): Single<T> {
        return Single.create { e ->
            appDatabase?.let { db ->
                read(db).getSubscription()?.subscribe({
                    db.close()
                    e.onSuccess(it)
                }, {
                    db.close()
                    e.onError(Throwable(it.localizedMessage ?: ""))
                })
            }
        }
    }
}
