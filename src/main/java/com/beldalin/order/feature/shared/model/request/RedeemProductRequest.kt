/*
 * Carries a single product id, serialized under the key product_id.
 */
package com.beldalin.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class RedeemProductRequest(@SerializedName("product_id")
                                  var productId: Int? = null)
