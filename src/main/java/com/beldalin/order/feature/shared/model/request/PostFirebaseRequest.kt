/*
 * With no SerializedName on these fields, their snake_case property names must match the expected
 * keys themselves.
 */
package com.beldalin.order.feature.shared.model.request

data class PostFirebaseRequest(var device_id: String? = null,
                               var fcm_token: String? = null,
                               var user_id: Int? = null,
                               var warehouse_id: Int? = null)
