/*
 * Landing page sections with Meta and a code, cached as one Room row in tableLandingPageHome,
 * keyed by id (0 by default).
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tableLandingPageHome")
class LandingPageResponse {
    @PrimaryKey
    var id: Int = 0
    var meta: Meta? = null
    var data: List<LandingPageNewHome>? = null
    var code: Int? = null
}
