/*
 * Two error kinds to branch on: slow connection, expired session.
 */
package com.beldalin.order.utils.enums

enum class ErrorEnum {
    SlowInternet, SessionExpired
}
