/*
 * Feedback options with Meta, kept as one row in tableFeedbackResponse, keyed by
 * feedbackResponseId (0 by default).
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tableFeedbackResponse")
class FeedbackResponseModel {
    @PrimaryKey
    var feedbackResponseId: Int? = 0
    var meta: Meta? = null
    var data: List<FeedbackResponse>? = null
}
