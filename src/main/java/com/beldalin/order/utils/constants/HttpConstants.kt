/*
 * Names four standard HTTP status codes: 204, 200, 500 and 401.
 */
package com.beldalin.order.utils.constants

object HttpConstants{
    const val noContent = 204
    const val statusOk = 200
    const val internalServerError = 500
    const val unathorized = 401
}
