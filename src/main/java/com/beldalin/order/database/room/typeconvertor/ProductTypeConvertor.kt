/*
 * One Room converter pair: a Products list goes out as a Gson JSON array and comes back through a
 * TypeToken of List<Products>, which keeps the element type for parsing.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.Products
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores product lists as JSON text; null stays null.
 */
class ProductTypeConvertor {
    @TypeConverter
    fun fromProductListToString(value: List<Products>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToProductList(value: String?): List<Products>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<Products>>() {}.type) }
}
