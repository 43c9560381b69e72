/*
 * One Room converter pair for the favourites list. Gson writes it as a JSON array, and a TypeToken
 * carrying List<AddToFavoriteResponse> lets the read side rebuild typed items rather than generic
 * maps.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the favourites list as JSON text; null stays null.
 */
class FabTypeConverter {
    @TypeConverter
    fun fromFavouriteListToString(value: List<AddToFavoriteResponse>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToFavouriteList(value: String?): List<AddToFavoriteResponse>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<AddToFavoriteResponse>>() {}.type) }
}
