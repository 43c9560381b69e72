/*
 * One Room converter pair for the feedback list: a JSON array goes out through Gson and comes back
 * in through a TypeToken of List<FeedbackResponse>, so each entry is parsed as a FeedbackResponse.
 */
package com.beldalin.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.beldalin.order.feature.shared.model.response.FeedbackResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the feedback sections as JSON text; null stays null.
 */
class FeedbackTypeConvertor {
    @TypeConverter
    fun fromFeedbackListToString(value: List<FeedbackResponse>?): String? = value?.let { Gson().toJson(it) }

    @TypeConverter
    fun fromStringToFeedbackList(value: String?): List<FeedbackResponse>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<FeedbackResponse>>() {}.type) }
}
