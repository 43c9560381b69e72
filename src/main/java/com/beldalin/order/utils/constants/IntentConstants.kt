/*
 * Integer codes named for flows such as orders, payment and QR scanning; all eleven values differ,
 * so any code matches at most one name here.
 */
package com.beldalin.order.utils.constants

object IntentConstants{
    const val orderIntentConstant = 1999
    const val editProfileIntentConstant = 2999
    const val mapIntentConstant = 3999
    const val loadingIntentConstant = 4999
    const val cartIntentConstant = 1221
    const val requestCodePayment = 1500
    const val appointmentCartIntentConstant = 5992
    const val serviceCategoryIntentConstant = 5991
    const val qrScanIntentConstant = 5990
    const val paymentWebView = 5999
    const val aptPostIntentConstant = 5993
}
