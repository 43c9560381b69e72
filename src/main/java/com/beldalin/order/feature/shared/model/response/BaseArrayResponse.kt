/*
 * A generic list response: items of type T in data, plus Meta.
 */
package com.beldalin.order.feature.shared.model.response

class BaseArrayResponse<T> {
    var data: List<T>? = null
    var meta: Meta? = null
}
