/*
 * Gives Room a pair of converters for each of four config field types: the warehouse, order colour
 * and redeem user group lists, plus the single closing message. Each to-String method writes a
 * TEXT column as Gson JSON. Its from-String twin parses that text back, and every call builds a
 * fresh Gson instance.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.ClosingMessage
import com.beldalin.order.feature.shared.model.response.OrderColor
import com.beldalin.order.feature.shared.model.response.RedeemProductUserGroup
import com.beldalin.order.feature.shared.model.response.Warehouse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the list and object fields of the site config as JSON text; null stays null.
 */
class ConfigTypeConvertor {
    @TypeConverter
    fun fromWarehouseListToString(value: List<Warehouse>?): String? = value?.let { Gson().toJson(it) }

    /**
     * The anonymous TypeToken subclass keeps List<Warehouse> at runtime. Without it, Gson would
     * fill the list with its own map objects instead of Warehouse items. Stored text that is not
     * valid JSON makes fromJson throw.
     */
    @TypeConverter
    fun fromStringToWarehouseList(value: String?): List<Warehouse>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<Warehouse>>() {}.type) }

    @TypeConverter
    fun fromClosingMessageToString(value: ClosingMessage?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToClosingMessage(value: String?): ClosingMessage? =
        value?.let { Gson().fromJson(it, object : TypeToken<ClosingMessage>() {}.type) }

    @TypeConverter
    fun fromOrderColorListToString(value: List<OrderColor>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToOrderColorList(value: String?): List<OrderColor>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<OrderColor>>() {}.type) }

    @TypeConverter
    fun fromUserGroupListToString(value: MutableList<RedeemProductUserGroup>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToUserGroupList(value: String?): MutableList<RedeemProductUserGroup>? =
        value?.let { Gson().fromJson(it, object : TypeToken<MutableList<RedeemProductUserGroup>>() {}.type) }
}
