/*
 * Wraps the Home object, which holds banners, app categories and brands.
 */
package com.beldalin.order.feature.shared.model.response

class HomeResponse {
    var home: Home? = null
}
