package com.beldalin.order.feature.shared.model

/**
 * One step of the order tracking line.
 */
class StatusLog {
    var title: String? = null
    var date: String? = null
    var iconUrl: String? = null
    var status: String? = null
    var firstMidOrLast: String? = null
    var toFill: Boolean? = null
    var fillTopLine: Boolean? = null
}
