/*
 * A FAQ entry: question, answer and an isExpanded flag that starts false.
 */
package com.beldalin.order.feature.shared.model.response

class FaqResponse {
    var question: String? = null
    var answer: String? = null
    var isExpanded: Boolean = false
}
