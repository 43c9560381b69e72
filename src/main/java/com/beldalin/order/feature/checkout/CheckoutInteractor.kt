/*
 * Gives the checkout presenter and step classes one object for all checkout requests: delivery
 * addresses, payment methods, promo codes, coupon checks, cart confirmation and payment. Each
 * request is delegated one-to-one to a single CheckoutRepository instance and returned as a
 * Single.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.request.PostPaymentRequest
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.feature.shared.model.response.CouponResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.feature.shared.repository.CheckoutRepository
import io.reactivex.Single

/**
 * Every method forwards to CheckoutRepository.
 */
class CheckoutInteractor {
    private val checkoutRepository = CheckoutRepository()

    fun getDeliveryAddress(token: String): Single<DeliveryAddressResponse> = checkoutRepository.getDeliveryAddress(token)

    /**
     * Addresses and payment methods each have a save and a load pair against Room, so they can be
     * shown offline. The nullable AppDatabase is passed through as given.
     */
    fun saveDeliveryAddressResponseToDb(response: DeliveryAddressResponse, appDatabase: AppDatabase?): Single<DeliveryAddressResponse> =
        checkoutRepository.saveDeliveryAddressResponseToDb(response, appDatabase)

    fun getDeliveryAddressResponseFromDb(appDatabase: AppDatabase?): Single<DeliveryAddressResponse> =
        checkoutRepository.getDeliveryAddressResponseFromDb(appDatabase)

    fun postDeliveryAddress(token: String, body: Map<String, Any?>): Single<DeliveryAddress> =
        checkoutRepository.postDeliveryAddress(token, body)

    fun updateDeliveryAddress(token: String, addressId: Int, body: Map<String, Any?>): Single<DeliveryAddress> =
        checkoutRepository.updateDeliveryAddress(token, addressId, body)

    fun getPaymentMethods(): Single<PaymentMethodResponse> = checkoutRepository.getPaymentMethods()

    fun savePaymentMethodsToDb(response: PaymentMethodResponse, appDatabase: AppDatabase?): Single<PaymentMethodResponse> =
        checkoutRepository.savePaymentMethodsToDb(response, appDatabase)

    fun getPaymentMethodsFromDb(appDatabase: AppDatabase?): Single<PaymentMethodResponse> =
        checkoutRepository.getPaymentMethodsFromDb(appDatabase)

    /**
     * getAvailablePromoCodes and getPaymentMethods take no token. The other network calls take a
     * token string built by the caller, which in the checkout presenter already carries the Bearer
     * prefix.
     */
    fun getAvailablePromoCodes(cartId: Int): Single<List<AvailablePromoCode>> = checkoutRepository.getAvailablePromoCodes(cartId)

    fun checkCouponCode(token: String, cartId: Int, code: String): Single<CouponResponse> =
        checkoutRepository.checkCouponCode(token, cartId, code)

    /**
     * Ids are passed as strings. The checkout presenter treats an address id of "-1" as no address
     * chosen and stops before reaching this call.
     */
    fun confirmCart(token: String, deliveryAddressId: String, paymentMethodId: String, code: String, note: String): Single<CheckoutResponse> =
        checkoutRepository.confirmCart(token, deliveryAddressId, paymentMethodId, code, note)

    /**
     * The warehouse id comes from the caller, which reads it from preferences.
     */
    fun postPayment(token: String, warehouseId: Int, request: PostPaymentRequest): Single<String> =
        checkoutRepository.postPayment(token, warehouseId, request)

    fun deleteDeliveryAddress(token: String, addressId: Int): Single<String> = checkoutRepository.deleteDeliveryAddress(token, addressId)
}
