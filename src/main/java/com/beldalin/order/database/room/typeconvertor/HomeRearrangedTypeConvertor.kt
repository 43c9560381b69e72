/*
 * Two independent Room converter pairs, one for the HomeReArranged list and one for the
 * LandingPageNewHome list. Each writes Gson JSON and reads it back through a TypeToken of the
 * exact declared list type. The HomeReArranged pair declares MutableList on both sides, so the
 * field it serves reads back as an editable list.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.LandingPageNewHome
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the home feed rows and the landing page sections as JSON text; null stays null.
 */
class HomeRearrangedTypeConvertor {
    @TypeConverter
    fun fromHomeReArrangedListToString(value: MutableList<HomeReArranged>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToHomeReArrangedList(value: String?): MutableList<HomeReArranged>? =
        value?.let { Gson().fromJson(it, object : TypeToken<MutableList<HomeReArranged>>() {}.type) }

    @TypeConverter
    fun fromLandingPageListToString(value: List<LandingPageNewHome>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToLandingPageList(value: String?): List<LandingPageNewHome>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<LandingPageNewHome>>() {}.type) }
}
