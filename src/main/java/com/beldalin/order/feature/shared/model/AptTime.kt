/*
 * A time kept as 24-hour and 12-hour text, unselected by default.
 */
package com.beldalin.order.feature.shared.model

data class AptTime(
    var time24hrFormat: String,
    var timeTwelveHrFormat: String,
    var selected: Boolean = false
)
