/*
 * Contract NotificationPresenter drives: progress around the request, then the header-and-body
 * rows to display.
 */
package com.beldalin.order.feature.notification

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.NotificationReArranged

interface NotificationView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showNotifications(notifications: List<NotificationReArranged>)
}
