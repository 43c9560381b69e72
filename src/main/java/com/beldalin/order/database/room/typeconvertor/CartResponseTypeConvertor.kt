/*
 * Room type converter that turns a CartProduct list into a JSON string column with Gson and parses
 * it back; null stays null both ways.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class CartResponseTypeConvertor {

    @TypeConverter
    fun fromCartProductListToString(value: List<CartProduct>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<List<CartProduct>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToCartProductList(values: String?): List<CartProduct>? {
        if (values == null) {
            return null
        }

        // Malformed stored JSON makes fromJson throw, so the Room read that uses this converter
        // fails.
        val type: Type = object : TypeToken<List<CartProduct>>() {}.type
        return Gson().fromJson(values, type)
    }

}
