/*
 * Declares the Retrofit contract for the app's REST backend. Each method maps one HTTP verb and
 * relative path onto a request whose headers, path segments, query parameters and bodies come from
 * its arguments. Every method returns a cold RxJava Single, so the request runs only when the
 * Single is subscribed, and each new subscription sends it again. Results are wrapped in Response,
 * so HTTP error statuses arrive as normal emissions that callers must check with isSuccessful,
 * while transport failures arrive as errors. Most methods send an Api-Key header with a fixed
 * default, and many also send Authorization, Warehouse-Id or Cart-Number to scope the request to a
 * user, warehouse or cart.
 */
package com.beldalin.order.network

import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.AppCategoryResponse
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.AptDetailResponse
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.BaseResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponseObj
import com.beldalin.order.feature.shared.model.response.ChangePasswordResponse
import com.beldalin.order.feature.shared.model.response.CheckoutResponse
import com.beldalin.order.feature.shared.model.response.ClosestLocationResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.CouponResponse
import com.beldalin.order.feature.shared.model.response.DeleteFavResponse
import com.beldalin.order.feature.shared.model.response.DeleteResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.shared.model.response.FavProducts
import com.beldalin.order.feature.shared.model.response.FavouriteResponse
import com.beldalin.order.feature.shared.model.response.FeedbackResponseModel
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.LoyaltyResponseModel
import com.beldalin.order.feature.shared.model.response.NotificationResponse
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.feature.shared.model.response.PrescriptionUploadResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.RedeemHistory
import com.beldalin.order.feature.shared.model.response.RedeemProductResponse
import com.beldalin.order.feature.shared.model.response.RedeemSuccessResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories
import com.beldalin.order.feature.shared.model.response.ServiceResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.model.response.StaticPageResponse
import com.beldalin.order.feature.shared.model.response.StoreResponse
import com.beldalin.order.feature.shared.model.response.Success
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve against the base URL of the Retrofit instance and
 * keep any path prefix it has. A null header or query value is left off the request, which is how
 * the nullable arguments below become optional. Api-Key usually comes first and has a default, so
 * a Kotlin caller that omits it must pass the later arguments by name.
 */
interface ApiService {

    /**
     * Sends only the Api-Key, so the result does not depend on a user or a warehouse.
     */
    @GET("config")
    fun getConfig(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<BaseResponse<ConfigResponse>>>

    /**
     * mobile defaults to 1, so a call with only warehouseId = 4 becomes GET home?mobile=1 with the
     * header Warehouse-Id: 4.
     */
    @GET("home")
    fun getHomeFromApi(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("mobile") mobile: Int = 1
    ): Single<Response<HomeResponse>>

    /**
     * The type string is passed as the query value exactly as given, and Warehouse-Id scopes the
     * banners returned.
     */
    @GET("banner")
    fun getBannerInOffer(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("type") type: String
    ): Single<Response<BannerResponse>>

    /**
     * Uses the same warehouse scoping as home but a different path and response model, and takes
     * no query parameters.
     */
    @GET("newhome")
    fun getLandingPageNewHome(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<LandingPageResponse>>

    /**
     * The page size goes in a perPage header, while page is a query parameter. offer defaults to
     * true, so page = 2 and perPage = 20 produce GET product?page=2&offer=true with the header
     * perPage: 20.
     */
    @GET("product")
    fun getOfferProducts(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("perPage") perPage: Int,
        @Query("page") page: Int,
        @Query("offer") offer: Boolean = true
    ): Single<Response<ProductResponse>>

    /**
     * Pages through categories without sending a page size, so the server picks it.
     */
    @GET("category")
    fun getCategories(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("page") page: Int
    ): Single<Response<CategoryResponse>>

    /**
     * id fills the path segment, and the other four arguments go into the query string, with the
     * Boolean written as true or false. For example, id = 7, include = true, query = "milk", page
     * = 1 and perPage = 10 give category/7?include_products=true&query=milk&page=1&perPage=10.
     */
    @GET("category/{id}")
    fun getCategoriesById(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Path("id") id: Int,
        @Query("include_products") include: Boolean,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): Single<Response<CategoryResponseObj>>

    /**
     * Filters the product listing by categoryId in the query, with the page size again sent as a
     * header. The result is decoded into the generic array wrapper instead of ProductResponse.
     */
    @GET("product")
    fun getProductsByCategory(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("categoryId") categoryId: Int,
        @Header("perPage") perPage: Int,
        @Query("page") page: Int
    ): Single<Response<BaseArrayResponse<Products>>>

    /**
     * brandId and tagId default to null and are then left out, so the request is an unfiltered
     * listing. Setting one narrows it: brandId = 3 adds brandId=3 to the query.
     */
    @GET("product")
    fun getAllProducts(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("perPage") perPage: Int,
        @Query("page") page: Int,
        @Query("brandId") brandId: Int? = null,
        @Query("tagId") tagId: Int? = null
    ): Single<Response<ProductResponse>>

    /**
     * Has no warehouse or user scoping, and both page and perPage are query parameters here.
     */
    @GET("stores")
    fun getStores(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
    ): Single<Response<StoreResponse>>

    /**
     * The store is identified only by store_locator_id in the query string.
     */
    @GET("service-category")
    fun getServiceCategoriesByStoreId(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Query("store_locator_id") storeLocatorId: Int,
    ): Single<Response<BaseArrayResponse<ServiceCategories>>>

    /**
     * Pages the services of one service category, with page and perPage both in the query.
     */
    @GET("services")
    fun getServicesByServiceCatId(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Query("service_category_id") serviceCategoryId: Int,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
    ): Single<Response<AppointmentServicesResponse>>

    /**
     * Requires Authorization. The body is sent as the caller built it, so its media type is
     * whatever that RequestBody declares.
     */
    @POST("appointment")
    fun postAppointment(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Body body: RequestBody,
    ): Single<Response<BaseResponse<AppointmentPostResponse>>>

    /**
     * Returns paged appointment history for the user that the Authorization header identifies.
     */
    @GET("user/appointment/history")
    fun getAppointmentHistory(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Query("page") page: Int
    ): Single<Response<AppointmentHistoryResponse>>

    /**
     * Fetches one appointment record by the id placed in the path.
     */
    @GET("appointment-history/{id}")
    fun getAptDetail(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Path("id") id: Int
    ): Single<Response<BaseResponse<AptDetailResponse>>>

    /**
     * perPage defaults to 10 and sort to null. With id = 5, page = 2 and warehouseId = 3, the
     * request is app-category/5?page=2&perPage=10 with Warehouse-Id: 3 and no sort parameter.
     * Because Warehouse-Id is the last parameter, callers that rely on the defaults must pass it
     * by name.
     */
    @GET("app-category/{id}")
    fun getAppCategory(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 10,
        @Query("sort") sort: String? = null,
        @Header("Warehouse-Id") warehouseId: Int,
    ): Single<Response<AppCategoryResponse>>

    /**
     * Has the same query shape and response type as getAppCategory, but uses a different path and
     * an Applayout-Id header in place of Warehouse-Id.
     */
    @GET("new-app-category/{id}")
    fun getNewAppCategory(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 10,
        @Query("sort") sort: String? = null,
        @Header("Applayout-Id") appLayoutId: Int,
    ): Single<Response<AppCategoryResponse>>

    /**
     * Sends the caller's Authorization together with the warehouse, so the product detail can be
     * tailored to that user.
     */
    @GET("product/{id}")
    fun getProductById(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Path("id") productId: Int
    ): Single<Response<ProductResponseObj>>

    /**
     * Returns paged related products for the product in the path, without an Authorization header.
     */
    @GET("product/{id}/related")
    fun getRelatedProducts(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") id: Int,
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("page") page: Int
    ): Single<Response<ProductResponse>>

    /**
     * Returns paged favourites for the authorised user in one warehouse.
     */
    @GET("favourite")
    fun getFavouritesFromApi(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("page") page: Int
    ): Single<Response<FavouriteResponse>>

    /**
     * The item to favourite is carried in the caller-built body, and the reply is wrapped in
     * BaseResponse.
     */
    @POST("favourite")
    fun addProductToFav(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<AddToFavoriteResponse>>>

    /**
     * Deletes by the id placed in the path. Unlike adding a favourite, this sends no Warehouse-Id.
     */
    @DELETE("favourite/{id}")
    fun deleteFavouriteByFavId(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") favId: Int
    ): Single<Response<DeleteFavResponse>>

    /**
     * Returns an unpaged list in the generic array wrapper, scoped by user and warehouse.
     */
    @GET("favourite/products")
    fun getFavProducts(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<BaseArrayResponse<FavProducts>>>

    /**
     * The item to redeem is carried in the caller-built body, and the Authorization header
     * identifies whose points are used.
     */
    @POST("redeemProduct")
    fun postRedeemProduct(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<RedeemSuccessResponse>>>

    /**
     * The reply body is read as a plain String rather than decoded into a model.
     */
    @DELETE("delivery-address/{id}")
    fun deleteDeliveryAddress(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") deliveryAddressId: Int
    ): Single<Response<String>>

    /**
     * Payment methods are global here, and only the Api-Key is sent.
     */
    @GET("payment-method")
    fun getPaymentMethods(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<PaymentMethodResponse>>

    /**
     * The meal-box, franchise and catering posts share one shape: a warehouse header, a
     * caller-built body and a ServiceResponse result. They differ only in path, and none sends
     * Authorization.
     */
    @POST("meal-box")
    fun postMealBoxForm(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    @POST("franchise")
    fun postFranchiseForm(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    @POST("catering-form")
    fun postCateringForm(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    /**
     * Lists the user's saved delivery addresses, with no paging or warehouse header.
     */
    @GET("delivery-address")
    fun getDeliveryAddress(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
    ): Single<Response<DeliveryAddressResponse>>

    /**
     * Creates an address from the caller-built body and returns it wrapped in BaseResponse.
     */
    @POST("delivery-address")
    fun postDeliveryAddress(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<DeliveryAddress>>>

    /**
     * The id in the path selects the address to change, and the body carries the new values.
     */
    @PATCH("delivery-address/{id}")
    fun updateDeliveryAddress(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") addressId: Int,
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<DeliveryAddress>>>

    /**
     * Authorization, Cart-Number and flush all default to null and are sent only when given. A
     * call with only warehouseId therefore carries just Api-Key and Warehouse-Id, and a non-null
     * flush appears as flush=<value> in the query.
     */
    @GET("cart")
    fun getCart(
        @Header("Authorization") authorization: String? = null,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Query("flush") flush: String? = null
    ): Single<Response<BaseResponse<CartResponse>>>

    /**
     * Follows the same optional Authorization and Cart-Number rules as getCart. The reply is the
     * single cart-product entry that was created.
     */
    @POST("cart-product")
    fun addItemToCart(
        @Header("Authorization") authorization: String? = null,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<CartProduct>>>

    /**
     * The path id addresses an existing cart-product entry. The body carries its new values, and
     * the cart headers are optional as in getCart.
     */
    @PATCH("cart-product/{id}")
    fun updateCart(
        @Header("Authorization") authorization: String? = null,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Path("id") cartProductId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<CartProduct>>>

    /**
     * The argument order differs from updateCart: the path id comes before Cart-Number, and
     * Warehouse-Id is last. Positional callers must follow this order.
     */
    @DELETE("cart-product/{id}")
    fun deleteCartProduct(
        @Header("Authorization") authorization: String? = null,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") cartProductId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<String>>

    /**
     * Authorization is optional and is omitted when null. The pickup details come in the
     * caller-built body.
     */
    @POST("cart/checkout/pickup")
    fun checkoutPickup(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") authorization: String? = null,
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<CheckoutResponse>>>

    /**
     * Each element of image becomes its own part with the headers it was built with, and a null
     * list adds no image parts. remarks and type become form parts named by their annotations.
     */
    @Multipart
    @POST("prescription/uploads")
    fun postPrescription(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Part image: List<MultipartBody.Part>?,
        @Part("remarks") remarks: RequestBody,
        @Part("type") type: RequestBody
    ): Single<Response<BaseResponse<PrescriptionUploadResponse>>>

    /**
     * Uses DELETE, and carries the delivery address, payment method and coupon as headers rather
     * than in a body. Code is omitted when couponCode is null, and note enters the query only when
     * non-null. For example, ids "12" and "3" with no coupon or note send just DeliveryId: 12 and
     * PaymentMethodId: 3 beside the auth and key headers.
     */
    @DELETE("cart/checkout")
    fun confirmCartCheckout(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("DeliveryId") deliveryAddressId: String,
        @Header("PaymentMethodId") paymentMethodId: String,
        @Header("Code") couponCode: String? = null,
        @Query("note") note: String? = null
    ): Single<Response<BaseResponse<CheckoutResponse>>>

    /**
     * Sends no Api-Key header, so the credentials in the body are the whole request.
     */
    @POST("auth/login")
    fun login(
        @Body body: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * Reads the profile with Authorization and returns the same SignUpResponse model used by the
     * update and image calls.
     */
    @GET("profile")
    fun getProfile(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Replaces profile fields from the caller-built body and returns the resulting profile.
     */
    @PATCH("profile")
    fun updateProfile(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * No part name is given, so image must be a MultipartBody.Part that already carries its own
     * form-data name.
     */
    @Multipart
    @POST("profile/image")
    fun postProfileImage(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Part image: MultipartBody.Part
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Uses a separate path from getProfile, with the same headers and the same response type.
     */
    @GET("profile/show")
    fun showProfile(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Authorization is nullable, so feedback can be posted without a logged-in user.
     */
    @POST("feedback")
    fun postFeedback(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") authorization: String? = null,
        @Body body: RequestBody?
    ): Single<Response<BaseResponse<Success>>>

    @GET("feedback-section")
    fun getFeedbackSection(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<FeedbackResponseModel>>

    /**
     * Sends no Authorization, so the user is identified only by the body.
     */
    @POST("auth/forgot-password")
    fun forgotPasswordApiCall(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Needs both Authorization and a body.
     */
    @POST("profile/change-password")
    fun changePassword(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ChangePasswordResponse>>>

    /**
     * The code to activate travels in the body, with only the Api-Key header.
     */
    @POST("activate/code")
    fun activateCodeApiCall(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Like login, this sends no Api-Key header.
     */
    @POST("auth/signup")
    fun signUp(
        @Body body: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Returns LoginResponse rather than the signup wrapper. Cart-Number is forwarded only when
     * non-null.
     */
    @POST("guest/auth/signup")
    fun doGuestSignUp(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Cart-Number") cartNumber: String? = null,
        @Body body: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * A GET with no body that sends Authorization and the optional Cart-Number together. The reply
     * is read as a plain String.
     */
    @GET("cart/associate")
    fun associateGuestAndLogin(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
    ): Single<Response<String>>

    /**
     * Logout is a GET authorised by the token in the header, and its reply is read as a plain
     * String.
     */
    @GET("auth/logout")
    fun doLogout(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
    ): Single<Response<String>>

    /**
     * Forwards the caller-built body with only the Api-Key, without Authorization.
     */
    @POST("store-firebase-detail")
    fun postFirebaseDetail(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody?
    ): Single<Response<String>>

    /**
     * Authorization is omitted when null, so the request then carries only the Api-Key.
     */
    @GET("pushnotifications")
    fun getNotifications(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") authorization: String? = null
    ): Single<Response<BaseArrayResponse<NotificationResponse>>>

    /**
     * Targets the same auth/login path as login but also sends Api-Key, and both decode to
     * LoginResponse.
     */
    @POST("auth/login")
    fun refreshTokenApiCall(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Body body: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * Returns paged loyalty history for the user in the Authorization header.
     */
    @GET("loyalty/history")
    fun getLoyaltyHistory(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Query("page") page: Int
    ): Single<Response<LoyaltyResponseModel>>

    /**
     * perPage defaults to 20 and is sent as a header here, whereas getRedeemProducts sends its
     * perPage as a query parameter.
     */
    @GET("redeemHistory")
    fun getRedeemHistory(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Query("page") page: Int,
        @Header("perPage") perPage: Int = 20
    ): Single<Response<BaseArrayResponse<RedeemHistory>>>

    /**
     * page and perPage are both query parameters, and perPage defaults to 20.
     */
    @GET("redeemProduct")
    fun getRedeemProducts(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 20
    ): Single<Response<RedeemProductResponse>>

    /**
     * Returns the authorised user's paged order history.
     */
    @GET("order")
    fun getOrderHistoryFromApi(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Query("page") page: Int
    ): Single<Response<OrderHistoryResponse>>

    /**
     * Fetches one order by the id placed in the path.
     */
    @GET("order/{id}")
    fun getOrderByIdFromApi(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("id") id: Int
    ): Single<Response<BaseResponse<OrderByIdResponse>>>

    /**
     * Warehouse-Id is typed String here rather than Int. The reply type is Any, so the body is
     * decoded without a model and the caller must inspect it.
     */
    @POST("payment")
    fun postPayment(
        @Header("Warehouse-Id") warehouseID: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Authorization") accessToken: String,
        @Body postPayment: RequestBody?
    ): Single<Response<Any>>

    /**
     * code is placed into the path URL-encoded, and Cart-Id names the cart the coupon is checked
     * against.
     */
    @GET("coupon/{code}")
    fun checkCouponCode(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Cart-Id") cartId: Int,
        @Path("code") code: String?
    ): Single<Response<BaseResponse<CouponResponse>>>

    /**
     * lat and lng are strings passed as given, and either is left out of the query when null.
     */
    @GET("closest-location")
    fun getClosestLocation(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Query("lat") latitude: String?,
        @Query("lng") longitude: String?
    ): Single<Response<BaseResponse<ClosestLocationResponse>>>

    /**
     * Lists promo codes for the cart named by the Cart-Id header, without Authorization.
     */
    @GET("coupon")
    fun getAvailablePromoCodes(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Cart-Id") cartId: Int
    ): Single<Response<BaseArrayResponse<AvailablePromoCode>>>

    /**
     * A POST that sends no body of its own, so the account is identified only by the Authorization
     * header.
     */
    @POST("request-account-delete")
    fun postDeleteUsers(
        @Header("Authorization") authorization: String,
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<BaseResponse<DeleteResponse>>>

    /**
     * Here query, page and perPage are all query parameters, unlike the other product listings,
     * which send perPage as a header.
     */
    @GET("product")
    fun searchProducts(
        @Header("Authorization") accessToken: String = "",
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): Single<Response<BaseArrayResponse<Products>>>

    /**
     * Returns FAQ entries in the generic array wrapper, with only the Api-Key header.
     */
    @GET("faq")
    fun getFaq(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY"
    ): Single<Response<BaseArrayResponse<FaqResponse>>>

    /**
     * slug is inserted URL-encoded as one path segment after page/.
     */
    @GET("page/{slug}")
    fun getStaticPagePath(
        @Header("Api-Key") apiKey: String = "YOUR_API_KEY",
        @Path("slug") slug: String
    ): Single<Response<StaticPageResponse>>
}
