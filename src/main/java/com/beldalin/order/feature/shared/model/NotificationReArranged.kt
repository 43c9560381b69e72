package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.NotificationResponse

/**
 * One row of the notification list: a date header ("notifDate") or a notification ("notifBody").
 */
data class NotificationReArranged(
    var type: String? = null,
    var notifDate: String? = null,
    var notifItem: NotificationResponse? = null
)
