/*
 * The server's site configuration: order price limits, taxes, currency, stock rules and texts,
 * page contents, warehouses, status colours and user groups. Room keeps all of it as one row.
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Site settings, one row in tableSiteConfigs. The list and object columns are stored as JSON
 * text through ConfigTypeConvertor.
 */
@Entity(tableName = "tableSiteConfigs")
class ConfigResponse {
    /**
     * The key defaults to 0, so a config saved without setting it always takes key 0.
     */
    @PrimaryKey
    var id: Int? = 0
    var title: String? = null
    var minimumPrice: Int? = null
    var multiplePrice: Int? = null
    var tax: Int? = null
    var currency: String? = null
    var checkStock: Boolean? = null
    var menuHeader: String? = null
    var verifyUser: Boolean? = null
    var stockMessage: String? = null
    var outOfStockMessage: String? = null
    var serviceTax: Int? = null
    var color: String? = null
    var paymentMethod: String? = null
    var warehouse: List<Warehouse>? = null
    var closingMessage: ClosingMessage? = null
    /**
     * Status and colour pairs. OrderColorReArranged fills its per-status colours from these; any
     * status not listed keeps that class's grey default.
     */
    var orderColor: List<OrderColor>? = null
    var aboutUs: String? = null
    var privacyPolicy: String? = null
    var termsAndCondition: String? = null
    var csr: String? = null
    var contactlessDelivery: Boolean? = null
    var userGroup: MutableList<RedeemProductUserGroup>? = null
}
