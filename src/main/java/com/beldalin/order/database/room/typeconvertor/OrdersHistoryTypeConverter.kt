package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the order list of the order history as JSON text; null stays null.
 */
class OrdersHistoryTypeConverter {
    @TypeConverter
    fun fromOrderListToString(value: List<OrderByIdResponse>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToOrderList(value: String?): List<OrderByIdResponse>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<OrderByIdResponse>>() {}.type) }
}
