package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.OffersReArragned
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the rows of the offers screen as JSON text; null stays null.
 */
class OffersTypeConvertor {
    @TypeConverter
    fun fromOffersListToString(value: List<OffersReArragned>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToOffersList(value: String?): List<OffersReArragned>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<OffersReArragned>>() {}.type) }
}
