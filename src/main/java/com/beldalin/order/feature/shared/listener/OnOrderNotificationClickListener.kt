/*
 * Declares one handler that receives an order id as an Int.
 */
package com.beldalin.order.feature.shared.listener

interface OnOrderNotificationClickListener {

    fun onOrderNotifClick(orderId: Int)
}
