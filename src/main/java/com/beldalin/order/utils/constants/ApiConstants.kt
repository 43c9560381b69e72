/*
 * Collects the text the app needs to build requests to its server: header names, parameter and
 * field names, and relative paths. Each entry is a compile-time constant and holds only path or
 * name text, with no base address. Some paths contain a segment in braces, such as {id}, {slug} or
 * {code}; that segment is a template placeholder that the caller's value must replace.
 */
package com.beldalin.order.utils.constants

object ApiConstants {

    // Headers
    const val authorization = "Authorization"
    /**
     * Header names are written in their on-the-wire form, for example "Api-Key" and
     * "Warehouse-Id", while their property names are camelCase; "DeliveryId" and "PaymentMethodId"
     * have no hyphen.
     */
    const val apiKey = "Api-Key"
    const val appLayoutId = "Applayout-Id"
    const val warehouseId = "Warehouse-Id"
    const val cartId = "Cart-Id"
    const val cartNumber = "Cart-Number"
    const val deliveryAddressId = "DeliveryId"
    const val paymentMethodId = "PaymentMethodId"

    const val productIdOrSlug = "productIdOrSlug"
    const val serviceCategoryId = "service_category_id"
    const val type = "type"
    /**
     * appCategory and newAppCategory are path templates with an {id} placeholder, even though they
     * sit with the parameter names.
     */
    const val appCategory = "app-category/{id}"
    const val loyaltyTokenGenerate = "loyalty-generate-token"
    const val newAppCategory = "new-app-category/{id}"

    // Paths
    const val stores = "stores"
    const val profilePath = "profile"
    const val configPath = "config"
    const val refreshTokenPath = "refresh"
    const val categoryPath = "category"
    const val categoryByIdPath = "category/{id}"
    const val productPath = "product"
    const val productByIdPath = "product/{id}"
    const val relatedProducts = "product/{id}/related"
    /**
     * deleteCartProductPath and updateCartProductPath hold the same string, as do
     * updateDeliveryAddress and deleteDeliveryAddress; changing one of a pair leaves the other
     * unchanged, so both need editing if the path moves.
     */
    const val deleteCartProductPath = "cart-product/{id}"
    const val updateCartProductPath = "cart-product/{id}"
    const val addToCartPath = "cart-product"
    const val getCartPath = "cart"
    const val confirmCartPath = "cart/checkout"
    const val checkoutPickupPath = "cart/checkout/pickup"
    const val homePath = "home"
    const val auth = "auth"
    const val signup = "auth/signup"
    const val guestSignUp = "guest/auth/signup"
    const val deliveryAddress = "delivery-address"
    const val updateDeliveryAddress = "delivery-address/{id}"
    const val deleteDeliveryAddress = "delivery-address/{id}"
    const val paymentMethodPath = "payment-method"
    const val forgotPasswordPath = "auth/forgot-password"
    const val changePasswordPath = "profile/change-password"
    /**
     * staticPagePath and coupon use {slug} and {code} rather than {id}, so the name supplied for
     * the placeholder must match the word inside the braces.
     */
    const val staticPagePath = "page/{slug}"
    const val orderPath = "order"
    const val orderByIdPath = "order/{id}"
    const val coupon = "coupon/{code}"
    const val closestLocation = "closest-location"
    const val login = "auth/login"
    const val logoutPath = "auth/logout"
    const val loyaltyPath = "loyalty/history"
    const val activateCodePath = "activate/code"
    const val showProfilePath = "profile/show"
    const val deleteUser = "request-account-delete"
    const val franchise = "franchise"
    const val cateringForm = "catering-form"
    const val mealbox = "meal-box"
    const val notification = "pushnotifications"
    const val faq = "faq"
    const val uploadProfileImage = "profile/image"
    const val feedback = "feedback"
    const val termsAndConditions = "terms-and-conditions"
    const val privacyPolicy = "privacy-policy"
    const val aboutUs = "about-us"
    const val favouritePath = "favourite"
    const val favouriteProductsOnlyPath = "favourite/products"
    const val deleteFavouritePath = "favourite/{id}"
    const val offer = "offer"
    const val prescriptionPost = "prescription/uploads"
    const val services = "services"
    const val appointment = "appointment"
    const val appointmentHistory = "user/appointment/history"
    const val appointmentDetail = "appointment-history/{id}"
    const val associatePath = "cart/associate"
    const val feedbackSection = "feedback-section"
    const val includeProducts = "include_products"
    const val banner = "banner"
    const val redeemProduct = "redeemProduct"
    const val redeemHistory = "redeemHistory"
    const val serviceCategories = "service-category"
    const val storeFirebaseDetail = "store-firebase-detail"
    const val landingPageNewHome = "newhome"

    // Body Query
    const val availablePromoCode = "coupon"
    const val note = "note"
    const val lat = "lat"
    const val lng = "lng"
    const val addressId = "address-id"

    // Search
    const val query = "query"
    const val page = "page"
    const val perPage = "perPage"

    const val sort = "sort"
    const val id = "id"
    const val slug = "slug"
    const val categoryId = "categoryId"
    const val tagId = "tagId"
    const val brandId = "brandId"
    const val flush = "flush"

    /**
     * refreshToken is the snake_case field name "refresh_token", distinct from refreshTokenPath,
     * which is the path "refresh".
     */
    const val refreshToken = "refresh_token"
    const val code ="Code"
    const val mobile = "mobile"
    const val storeLocatorId = "store_locator_id"

}
