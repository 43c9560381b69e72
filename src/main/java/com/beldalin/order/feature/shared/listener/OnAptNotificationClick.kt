/*
 * Declares one handler that receives an appointment id as an Int.
 */
package com.beldalin.order.feature.shared.listener

interface OnAptNotificationClick {

    fun onAptNotifClick(aptId: Int)
}
