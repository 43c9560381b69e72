/*
 * One Room converter pair, so that a list of delivery addresses can live in a single TEXT column
 * as a Gson JSON array. The element type admits null, so JSON null entries read back as null
 * addresses.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the delivery address list as JSON text; null stays null.
 */
class DeliveryAddressResponseConvertor {
    @TypeConverter
    fun fromDeliveryAddressListToString(value: List<DeliveryAddress?>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToDeliveryAddressList(value: String?): List<DeliveryAddress?>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<DeliveryAddress?>>() {}.type) }
}
