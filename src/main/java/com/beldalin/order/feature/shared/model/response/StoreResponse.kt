/*
 * The outlet list with Meta and a code, kept as one Room row keyed by storePrimaryKey (0 by
 * default).
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tableStoreResponse")
class StoreResponse {
    @PrimaryKey
    var storePrimaryKey: Int? = 0
    var meta: Meta? = null
    var data: List<Outlet>? = null
    var code: Int? = null
}
