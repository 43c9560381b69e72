/*
 * A closing notice made of a title and a list of image strings.
 */
package com.beldalin.order.feature.shared.model.response

class ClosingMessage {
    var title: String? = null
    var images: List<String>? = null
}
