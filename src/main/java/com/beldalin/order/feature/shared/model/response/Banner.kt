/*
 * A banner that carries only an image string.
 */
package com.beldalin.order.feature.shared.model.response

class Banner {
    var image: String? = null
}
