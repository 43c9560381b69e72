/*
 * One Room converter pair that stores a list of payment methods as a Gson JSON array. It parses
 * the array back through a TypeToken, so each element returns as a PaymentMethod rather than a
 * generic map.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.PaymentMethod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the payment method list as JSON text; null stays null.
 */
class PaymentMethodTypeConverter {
    @TypeConverter
    fun fromPaymentMethodListToString(value: List<PaymentMethod>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToPaymentMethodList(value: String?): List<PaymentMethod>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<PaymentMethod>>() {}.type) }
}
