package com.beldalin.order.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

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
 * Room DAO over the cached response tables. Reads return an RxJava Single, which emits one value
 * or an error.
 */
@Dao
interface AppDao {
    fun getLandingPageResponse(): Single<LandingPageResponse>

    fun saveLandingPageHomeToDb(homeReArranged: LandingPageResponse)

    fun saveOrderHistoryResponseToDb(orderHistoryResponse: OrderHistoryResponse)

    fun getOrderHistoryResponseFromDb(): Single<OrderHistoryResponse>

    fun saveDeliveryAddResponseToDb(deliveryAddressResponse: DeliveryAddressResponse)

    fun getDeliveryAddressResponseFromDb(): Single<DeliveryAddressResponse>

    fun saveCartResponseToDb(orderHistoryResponse: CartResponse)

    fun getCartResponseFromDb(): Single<CartResponse>

    fun saveFavToDb(productResponse: FavouriteResponse)
    
    fun getFavFromDb(): Single<FavouriteResponse>

    fun saveSiteConfigsToDb(congfigs: ConfigResponse)

    fun getSiteConfigsFromDb(): Single<ConfigResponse>

    fun savePaymentMethodsToDb(paymentMethodResponse: PaymentMethodResponse)

    fun getPaymentMethodsFromDb(): Single<PaymentMethodResponse>

    fun saveStoresToDb(storeResponse: StoreResponse)

    fun getStoresFromDb(): Single<StoreResponse>

    fun saveAllProductsToDb(productsResponse: ProductResponse?)

    fun getAllProductsFromDB(): Single<ProductResponse>

    fun saveCategoriesToDb(categoryResponse: CategoryResponse?)

    fun getCategoriesFromDB(): Single<CategoryResponse>

    fun saveOffersToDb(offerReArranged: OfferReArrangedDbModel)

    fun getOffersFromDb(): Single<OfferReArrangedDbModel>

    fun saveHomeReArrangedToDb(homeReArranged: HomeReArrangedModel)

    fun getHomeReArranged(): Single<HomeReArrangedModel>

    fun saveProfileToDb(signUpResponse: SignUpResponse)

    fun getProfileFromDb(): Single<SignUpResponse>

    fun saveAptHistoryToDb(aptHistory: AppointmentHistoryResponse)

    fun getAptHistoryFromDb(): Single<AppointmentHistoryResponse>

    fun insertAppointmentService(appointmentService: AppointmentServices)

    /**
     * Unlike the other reads, this returns every AppointmentServices row as a list rather than a
     * single response object.
     */
    fun getAllAppointServicesInCart(): Single<List<AppointmentServices>>

    fun updateAppointmentService(appointmentService: AppointmentServices)

    fun deleteServiceFromCart(serviceId: Int)

    fun saveFeedbackResponseToDb(feedbackResponseModel: FeedbackResponseModel)

    fun getFeedbackResponseFromDb(): Single<FeedbackResponseModel>

    fun deleteServiceTable()

    /**
     * Removes only the rows whose cartNumber equals the argument. If no row matches, nothing is
     * deleted and no error is raised.
     */
    @Query("DELETE FROM tableCartResponse WHERE cartNumber = :cartNumber")
    fun delete(cartNumber: String)

    /**
     * REPLACE overwrites a row with the same primary key instead of failing, so saving the login
     * again keeps one current copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLoginResponseToDb(loginResponse: LoginResponse)

    /**
     * At most one row is read. If the table is empty, Room makes the Single emit an error rather
     * than null.
     */
    @Query("SELECT * FROM tableLoginResponse limit 1")
    fun getLoginResponseFromDb(): Single<LoginResponse>

}
