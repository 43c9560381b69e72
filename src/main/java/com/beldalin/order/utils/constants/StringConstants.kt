/*
 * Holds two kinds of fixed text in one object: full sentences for messages, and short marker
 * strings matched by equality to tell screens, content kinds or cart states apart. For a marker,
 * only the exact value counts, so changing one breaks every comparison against its old text.
 */
package com.beldalin.order.utils.constants

object StringConstants {
    const val deliveryAddressDeleteSuccess = "Delivery Address Deleted successfully"
    const val no_netwoek_error = "Turn on data or use Wi-Fi to complete this action."
    const val first = "first"
    const val last = "last"
    const val mid = "mid"
    const val noDataFound = "No data found."
    const val noDataAvailable = "No data available."
    const val slowWifiError = "Poor connection, please check your internet connection and try again."
    const val errorInServer= "Error in Server"
    const val website = "website"
    const val defaultError = "Something went wrong."
    /**
     * A display label for the payment method, not a lookup key.
     */
    const val defaultPaymentMethod = "Cash On Delivery"
    const val product = "product"
    const val products = "products"
    const val closestLocationApiError = "Closest location api error."
    const val dbEmptyError = "Could not fetch data."

    const val noOrdersYet = "No orders yet."

    //activity/fragments/view names
    const val seeAllActivity = "SeeAllActivity"
    /**
     * Not every value repeats its identifier: this one holds "SubcategoryActivity", and
     * dynamicFragment and favFragment use lower camel text, so don't assume a value equals any
     * class's simple name.
     */
    const val subcatActivity = "SubcategoryActivity"
    const val dynamicFragment = "dynamicFragment"
    const val mainActivity = "MainActivity"
    const val notificationActivity = "NotificationActivity"
    const val searchActivity = "SearchActivity"
    const val errorFetchingCategory="errorFetchingCategory"
    const val exit_alert_msg="Are you sure you want to exit?"
    const val logout_alert_msg="Are you sure you want to logout?"
    const val deleteUser="Are you sure you want to delete your account permanently?"
    /**
     * The value "web_link" uses an underscore and differs from the identifier, so it must be
     * copied exactly wherever it is matched.
     */
    const val linkToWebLandingPage = "web_link"
    const val logoutSuccessful="Logged Out Successfully."
    const val passwordChangeSuccess="Password Changed Successfully."

    //Product related strings
    const val productNotFound="Product was not found"

    //cart related strings
    const val outOfStock="Out Of Stock"
    const val deleteCartProductSuccess="Product has been deleted successfully."
    const val sessionExpired="Session Expired! Please login to continue."
    const val home="home"
    const val none="none"
    const val formSubmitSuccess="Your form has been submitted successfully."
    const val cartUpdateSuccess="Cart update successful."
    const val addToCartSuccess="Item is added to cart."
    const val qrScanSuccess="Voucher QR scan successful."
    /**
     * These five are bare names whose values equal their identifiers, unlike the sentence messages
     * around them.
     */
    const val loyaltyBody="loyaltyBody"
    const val loyaltyDate="loyaltyDate"
    const val loyaltyTotalPts="loyaltyTotalPts"
    const val notifBody="notifBody"
    const val notifDate="notifDate"

    const val catering = "Catering"
    const val mealBox = "Meal Box"
    const val category="category"
    const val offer="offer"
    const val appointmentLowercase="appointment"
    const val orderActivity="OrderActivity"
    const val favFragment="favFragment"
    const val mainActivityAppRestart="mainActivityAppRestart"
    /**
     * The value holds a space and is all lower case, so a match must reproduce "warehouse change"
     * exactly.
     */
    const val warehouseChange="warehouse change"
    /**
     * Lower case "popup", as against the capitalized display words catering and mealBox above.
     */
    const val bannerTypePopup="popup"

    const val brandsActivity = "BrandsActivity"
    const val aptSubcatAndServices = "aptSubcatAndServices"

    const val favDeleteSuccess = "Favorite removed successfully"

    //cart is empty
    const val cart_is_empty = "Cart is empty"
    /**
     * Differs from cart_is_empty, so callers can word an empty cart apart from a cart that cannot
     * be reached.
     */
    const val cart_is_unavailable = "Cart is not available"

    const val warehouseInactiveError="Your cart is in different warehouse."

}
