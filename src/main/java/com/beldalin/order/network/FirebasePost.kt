package com.beldalin.order.network

/**
 * The device registration sent to the push backend: which user, which device, which FCM token.
 */
data class FirebasePost(val userId: String, val deviceID: String?, val token: String) {
    fun toMap(): Map<String, Any?> = mapOf("userId" to userId, "deviceID" to deviceID, "token" to token)
}
