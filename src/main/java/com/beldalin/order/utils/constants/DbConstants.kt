/*
 * Names the local database and its tables as compile-time constants, so every place that refers to
 * a table by name can use the same string.
 */
package com.beldalin.order.utils.constants

object DbConstants {

    /**
     * Changing dbName or a table name changes which stored data is looked up; these constants do
     * not carry over data kept under the old name.
     */
    const val dbName = "dalle"

    const val tableCategory = "tableCategory"
    const val tableProducts = "tableProducts"
    const val tableFavorites = "tableFavorites"
    const val tableOffers = "tableOffers"
    const val tableDeliveryAddressResponse = "tableDeliveryAddressResponse"
    const val tablePaymentMethodResponse = "tablePaymentMethodResponse"
    const val tableStoreResponse = "tableStoreResponse"
    const val tableSignUpResponse = "tableSignUpResponse"
    const val tableCartResponse = "tableCartResponse"
    const val tableFeedbackResponse = "tableFeedbackResponse"
    const val tableSiteConfigs = "tableSiteConfigs"
    const val tableHomeReArranged = "tableHomeReArranged"
    const val tableAppointmentService = "tableAppointmentService"
    const val tableAppointmentHistory = "tableAppointmentHistory"
    const val tableOrderHistoryResponse = "tableOrderHistoryResponse"
    const val tableLoginResponse = "tableLoginResponse"
    const val tableLandingPageHome = "tableLandingPageHome"

}
