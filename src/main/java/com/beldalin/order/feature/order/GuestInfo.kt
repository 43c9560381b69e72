package com.beldalin.order.feature.order

/**
 * The details a guest gives to check out without an account.
 */
data class GuestInfo(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val password: String
)
