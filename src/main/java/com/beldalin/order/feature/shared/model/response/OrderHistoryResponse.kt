/*
 * A page of past orders with Meta, stored as one Room row keyed by id (0 by default).
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tableOrderHistoryResponse")
class OrderHistoryResponse {
    @PrimaryKey
    var id: Int? = 0
    var meta: Meta? = null
    var data: List<OrderByIdResponse>? = null
}
