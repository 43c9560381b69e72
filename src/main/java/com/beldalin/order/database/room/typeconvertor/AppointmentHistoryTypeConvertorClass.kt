/*
 * Room type converter that stores a list of AppointmentHistory as one Gson JSON string column and
 * reads it back; null maps to null in both directions.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.AppointmentHistory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class AppointmentHistoryTypeConvertorClass {
    @TypeConverter
    fun fromOutletListToString(value: List<AppointmentHistory>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<List<AppointmentHistory>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToOutletList(values: String?): List<AppointmentHistory>? {
        if (values == null) {
            return null
        }

        // The TypeToken keeps the element type that erasure drops, so Gson builds
        // AppointmentHistory objects rather than generic maps.
        val type: Type = object : TypeToken<List<AppointmentHistory>>() {}.type
        return Gson().fromJson(values, type)
    }

}
