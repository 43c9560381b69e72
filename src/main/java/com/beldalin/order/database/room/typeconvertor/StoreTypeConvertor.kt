/*
 * One Room converter pair that turns an outlet list into a Gson JSON array for a TEXT column and,
 * through a TypeToken, back into Outlet items on read.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.Outlet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the outlet list as JSON text; null stays null.
 */
class StoreTypeConvertor {
    @TypeConverter
    fun fromOutletListToString(value: List<Outlet>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToOutletList(value: String?): List<Outlet>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<Outlet>>() {}.type) }
}
