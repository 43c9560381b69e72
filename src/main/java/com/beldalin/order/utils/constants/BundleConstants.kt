/*
 * Holds string keys under which values are stored and read back; a value written under one key can
 * be read only with the identical string, so writer and reader should both use these constants.
 * Every value repeats its property name, and property names in one object are unique, so no two
 * keys here share a string.
 */
package com.beldalin.order.utils.constants

object BundleConstants {
    const val cartResponse = "cartResponse"
    const val profileResponse = "profileResponse"
    const val isDiningOrOrder = "isDiningOrOrder"
    const val isCartChanged = "isCartChanged"
    const val orderId = "orderId"
    const val orderStatus = "orderStatus"
    const val productId = "productId"
    const val productName = "productName"
    const val productDetail = "productDetail"
    /**
     * categoryId and brandId have the same text as the ApiConstants entries of the same name, as
     * do lat, lng and slug, yet they are separate constants.
     */
    const val categoryId = "categoryId"
    const val itemPlace = "itemPlace"
    const val isOrderPlaced = "isOrderPlaced"
    const val finishLoadingAcitivty = "finishLoadingAcitivty"
    const val typeBrandOrTag = "typeBrandOrTag"
    const val toReloadCart = "toReloadCart"
    const val isPickUp = "isPickUp"
    const val isAptCartChanged = "isAptCartChanged"
    const val isAptCartCleared = "isAptCartCleared"
    const val aptPostModel = "aptPostModel"
    const val address = "address"
    const val categoryTitle = "categoryTitle"
    const val brandTitle = "brandTitle"
    const val brandId = "brandId"
    const val pageTitle = "pageTitle"
    const val webViewUrl = "webViewUrl"
    const val webViewTitle = "webViewTitle"
    const val userColor = "userColor"
    const val fromMap = "fromMap"
    const val fromList = "fromList"
    const val fromMapOrList = "fromMapOrList"
    const val restaurantProfile = "restaurantProfile"
    const val outlet = "outlet"
    const val aptId = "aptId"
    const val fromActivity = "fromActivity"
    const val diningId = "diningId"
    const val hideLoading = "hideLoading"
    const val deliveryAddressTitle = "deliveryAddressTitle"
    const val productImagesList = "productImagesList"
    const val paymentSuccessOrError = "paymentSuccessOrError"
    const val homeFromDbOrApi = "homeFromDbOrApi"
    const val currentUserGroup = "currentUserGroup"
    const val fromPushNotifs = "fromPushNotifs"
    const val serviceCatId = "serviceCatId"
    const val orderNumber = "orderNumber"
    const val currency = "currency"
    const val appCategory = "appCategory"
    const val appCategoryId = "appCategoryId"
    const val appCategoryTitle= "appCategoryTitle"
    /**
     * appLayoutId here is "appLayoutId", while ApiConstants.appLayoutId is the header
     * "Applayout-Id", so the two are not interchangeable; the same holds for storeLocatorId
     * against "store_locator_id".
     */
    const val appLayoutId = "appLayoutId"
    const val showWarehouseInactiveLayout = "showWarehouseInactiveLayout"
    const val storeLocatorId = "storeLocatorId"
    const val availableLoyaltyPts = "availableLoyaltyPts"
    const val loyaltyPoints = "loyaltyPoints"
    const val redeemProductId = "redeemProductId"
    const val redeemPoints = "redeemPoints"
    const val slug = "slug"
    const val scannedPromoCode = "scannedPromoCode"
    const val cardHolderName = "cardHolderName"
    const val redeemProductDetail = "redeemProductDetail"
    const val lat = "lat"
    const val lng = "lng"
    const val tabPos = "tabPos"
    const val serviceType = "serviceType"
}
