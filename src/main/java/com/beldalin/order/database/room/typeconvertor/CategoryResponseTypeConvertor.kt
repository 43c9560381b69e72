/*
 * Lets Room store a list of Categories and a Meta object as JSON text columns through Gson, with
 * one pair of converters per type. Null passes through unchanged in every direction, and Room
 * picks each pair by matching the field type.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.Meta
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class CategoryResponseTypeConvertor {
    @TypeConverter
    fun fromCategoryListToString(value: List<Categories>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<List<Categories>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToCategoryList(values: String?): List<Categories>? {
        if (values == null) {
            return null
        }

        // The TypeToken keeps the List element type that erasure drops; without it Gson would
        // return maps instead of Categories.
        val type: Type = object : TypeToken<List<Categories>>() {}.type
        return Gson().fromJson(values, type)
    }

    @TypeConverter
    fun fromMetaToString(value: Meta?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        // Meta is not generic, so this token resolves to the same type that Meta::class.java would
        // give Gson.
        val type: Type = object : TypeToken<Meta>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToMeta(values: String?): Meta? {
        if (values == null) {
            return null
        }

        val type: Type = object : TypeToken<Meta>() {}.type
        return Gson().fromJson(values, type)
    }
}
