/*
 * Wraps one StaticPage, whose description holds the page text.
 */
package com.beldalin.order.feature.shared.model.response

class StaticPageResponse {
    var data: StaticPage? = null
}
