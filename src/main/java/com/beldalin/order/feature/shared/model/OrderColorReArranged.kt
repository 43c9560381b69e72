package com.beldalin.order.feature.shared.model

/**
 * The colour of each order status, filled from the config's orderColor list.
 */
class OrderColorReArranged {
    var pendingColor: String? = DEFAULT_COLOR
    var placedColor: String? = DEFAULT_COLOR
    var processingColor: String? = DEFAULT_COLOR
    var readyForDeliveryColor: String? = DEFAULT_COLOR
    var cancelledColor: String? = DEFAULT_COLOR
    var deliveringColor: String? = DEFAULT_COLOR
    var deliveredColor: String? = DEFAULT_COLOR
    var returnedColor: String? = DEFAULT_COLOR

    companion object {
        const val DEFAULT_COLOR = "#808080"
    }
}
