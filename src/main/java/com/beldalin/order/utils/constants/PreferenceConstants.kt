/*
 * Collects shared key names in one object so every caller spells them the same way. PREF_FILE_NAME
 * carries a package-style name, and every other constant's value is the exact text of its own
 * identifier, so each key and its Kotlin name match.
 */
package com.beldalin.order.utils.constants

object PreferenceConstants {
    const val PREF_FILE_NAME = "com.beldalin.order"
    const val userId = "userId"
    const val outletId = "outletId"
    const val warehouseId = "warehouseId"

    const val isFirstLaunch = "isFirstLaunch"
    const val saveWarehouseCount = "saveWarehouseCount"
    const val cartNumber = "cartNumber"
    const val isLoggedIn = "isLoggedIn"
    const val cartItemCount = "cartItemCount"
    const val isProfileSaved = "isProfileSaved"
    const val warehouseTitle = "warehouseTitle"
    const val allWarehouseInactive = "allWarehouseInactive"
    const val goToPrescription = "goToPrescription"
    const val saveHomeFromDbOrApi = "saveHomeFromDbOrApi"
    const val toGetFeedbackFromApi = "toGetFeedbackFromApi"
    const val toFlushCart= "toFlushCart"
    const val toFlushWarehouseId= "toFlushWarehouseId"
    const val toReloadApp= "toReloadApp"
    const val fromMapOrList="fromMapOrList"
    const val fcmToken="fcmToken"
    const val toShowPopupBanner="toShowPopupBanner"
}
