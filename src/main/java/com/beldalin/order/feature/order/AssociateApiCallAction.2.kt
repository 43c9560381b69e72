package com.beldalin.order.feature.order

import android.app.Activity
import android.view.View

import com.beldalin.order.feature.shared.EventLogs

/**
 * Arguments shared by every step of the associate chain.
 */
internal class AssociateApiCallAction(
    val presenter: OrderPresenter,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val bearerToken: String?,
    val warehouseId: Int
)
