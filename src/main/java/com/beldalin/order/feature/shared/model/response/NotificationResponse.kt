/*
 * One notification: title, message, send time, and a type with a typeId, both held as text.
 */
package com.beldalin.order.feature.shared.model.response

class NotificationResponse {
    var title: String? = null
    var message: String? = null
    var sendTime: String? = null
    var type: String? = null
    var typeId: String? = null
}
