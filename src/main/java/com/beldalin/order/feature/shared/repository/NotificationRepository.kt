package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.NotificationResponse
import io.reactivex.Single

class NotificationRepository : BaseRepository() {

    /**
     * GET pushnotifications; an empty token asks for the general notifications only.
     */
    fun getNotifications(token: String): Single<List<NotificationResponse>> =
        result(apiService?.getNotifications(authorization = token.ifEmpty { null })) { it?.data }
}
