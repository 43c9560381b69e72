/*
 * Passes NotificationPresenter's authorization value, either "Bearer <token>" or an empty string,
 * unchanged to NotificationRepository and returns its Single.
 */
package com.beldalin.order.feature.notification

import com.beldalin.order.feature.shared.model.response.NotificationResponse
import com.beldalin.order.feature.shared.repository.NotificationRepository
import io.reactivex.Single

class NotificationInteractor {
    private val notificationRepository = NotificationRepository()

    fun getNotifications(token: String): Single<List<NotificationResponse>> = notificationRepository.getNotifications(token)
}
