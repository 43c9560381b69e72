/*
 * Declares the Room queries that cache server responses in local tables. Each response type gets
 * an insert that replaces any row with a clashing primary key, and a read that returns one row of
 * its table as an RxJava Single. Appointment services differ: they are read as a whole list,
 * updated, deleted by id or cleared. Cart rows can be deleted by cart number. Inserts, updates and
 * deletes are plain blocking calls, so they run on the caller's thread. Room refuses such calls on
 * the main thread unless main-thread queries are allowed.
 */
package com.beldalin.order.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.OfferReArrangedDbModel
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.FavouriteResponse
import com.beldalin.order.feature.shared.model.response.FeedbackResponseModel
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.model.response.StoreResponse

import io.reactivex.Single

/**
 * Room generates the implementation. A single-row Single read of an empty table fails with
 * EmptyResultSetException rather than emitting null, so callers must handle that error while the
 * cache is still empty.
 */
@Dao
interface AppDao {
    /**
     * limit 1 has no ORDER BY, so SQLite returns whichever row it yields first. If rows with
     * different keys build up, the row read back need not be the one saved last.
     */
    @Query("SELECT * FROM tableLandingPageHome limit 1")
    fun getLandingPageResponse(): Single<LandingPageResponse>

    /**
     * REPLACE deletes a row with the same primary key before inserting, so saving again under the
     * same id overwrites it instead of failing. A different id adds a second row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLandingPageHomeToDb(homeReArranged: LandingPageResponse)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrderHistoryResponseToDb(orderHistoryResponse: OrderHistoryResponse)

    @Query("SELECT * FROM tableOrderHistoryResponse limit 1")
    fun getOrderHistoryResponseFromDb(): Single<OrderHistoryResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDeliveryAddResponseToDb(deliveryAddressResponse: DeliveryAddressResponse)

    @Query("SELECT * FROM tableDeliveryAddressResponse limit 1")
    fun getDeliveryAddressResponseFromDb(): Single<DeliveryAddressResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCartResponseToDb(orderHistoryResponse: CartResponse)

    @Query("SELECT * FROM tableCartResponse limit 1")
    fun getCartResponseFromDb(): Single<CartResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFavToDb(productResponse: FavouriteResponse)
    
    @Query("SELECT * FROM tableFavorites limit 1")
    fun getFavFromDb(): Single<FavouriteResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSiteConfigsToDb(congfigs: ConfigResponse)

    @Query("SELECT * FROM tableSiteConfigs limit 1")
    fun getSiteConfigsFromDb(): Single<ConfigResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePaymentMethodsToDb(paymentMethodResponse: PaymentMethodResponse)

    @Query("SELECT * FROM tablePaymentMethodResponse limit 1")
    fun getPaymentMethodsFromDb(): Single<PaymentMethodResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveStoresToDb(storeResponse: StoreResponse)

    @Query("SELECT * FROM tableStoreResponse limit 1")
    fun getStoresFromDb(): Single<StoreResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllProductsToDb(productsResponse: ProductResponse?)

    @Query("SELECT * FROM tableProducts limit 1")
    fun getAllProductsFromDB(): Single<ProductResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCategoriesToDb(categoryResponse: CategoryResponse?)

    @Query("SELECT * FROM tableCategory limit 1")
    fun getCategoriesFromDB(): Single<CategoryResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOffersToDb(offerReArranged: OfferReArrangedDbModel)

    @Query("SELECT * FROM tableOffers limit 1")
    fun getOffersFromDb(): Single<OfferReArrangedDbModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveHomeReArrangedToDb(homeReArranged: HomeReArrangedModel)

    @Query("SELECT * FROM tableHomeReArranged limit 1")
    fun getHomeReArranged(): Single<HomeReArrangedModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveProfileToDb(signUpResponse: SignUpResponse)

    @Query("SELECT * FROM tableSignUpResponse limit 1")
    fun getProfileFromDb(): Single<SignUpResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAptHistoryToDb(aptHistory: AppointmentHistoryResponse)

    @Query("SELECT * FROM tableAppointmentHistory limit 1")
    fun getAptHistoryFromDb(): Single<AppointmentHistoryResponse>

    /**
     * REPLACE means adding a service whose id is already in the table overwrites that entry
     * instead of adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppointmentService(appointmentService: AppointmentServices)

    /**
     * Has no limit, so it returns every service row. An empty table emits an empty list rather
     * than the error the single-row reads give.
     */
    @Query("SELECT * FROM tableAppointmentService")
    fun getAllAppointServicesInCart(): Single<List<AppointmentServices>>

    @Update
    fun updateAppointmentService(appointmentService: AppointmentServices)

    /**
     * An id that is not in the table removes nothing.
     */
    @Query("DELETE FROM tableAppointmentService WHERE id = :serviceId")
    fun deleteServiceFromCart(serviceId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFeedbackResponseToDb(feedbackResponseModel: FeedbackResponseModel)

    @Query("SELECT * FROM tableFeedbackResponse limit 1")
    fun getFeedbackResponseFromDb(): Single<FeedbackResponseModel>

    /**
     * Removes every service row, so getAllAppointServicesInCart then emits an empty list.
     */
    @Query("DELETE FROM tableAppointmentService")
    fun deleteServiceTable()

    /**
     * Deletes every cart row with this cartNumber. If that empties the table,
     * getCartResponseFromDb then fails instead of emitting.
     */
    @Query("DELETE FROM tableCartResponse WHERE cartNumber = :cartNumber")
    fun delete(cartNumber: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLoginResponseToDb(loginResponse: LoginResponse)

    @Query("SELECT * FROM tableLoginResponse limit 1")
    fun getLoginResponseFromDb(): Single<LoginResponse>

}
