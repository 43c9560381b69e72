/*
 * A generic wrapper whose data holds one value of type T, or null.
 */
package com.beldalin.order.feature.shared.model.response

class BaseResponse<T> {
    var data: T? = null
}
