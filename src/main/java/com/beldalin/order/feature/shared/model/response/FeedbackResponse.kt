/*
 * A feedback option: its id, a title and a selection flag that starts false.
 */
package com.beldalin.order.feature.shared.model.response

class FeedbackResponse {
    var id: Int? = null
    var title: String? = null
    var isSelected: Boolean = false
}
