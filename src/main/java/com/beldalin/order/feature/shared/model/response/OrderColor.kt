/*
 * A status name paired with its colour text.
 */
package com.beldalin.order.feature.shared.model.response

class OrderColor {
    var status: String? = null
    var color: String? = null
}
