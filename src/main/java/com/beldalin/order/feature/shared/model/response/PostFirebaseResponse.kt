/*
 * Holds the message text from a post response, which is null if absent.
 */
package com.beldalin.order.feature.shared.model.response

data class PostFirebaseResponse (
        var message: String? = null
)
