package com.beldalin.order.feature.shared.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.beldalin.order.feature.shared.model.response.HomeReArranged

/**
 * The built home feed, one row in tableHomeReArranged; the list is stored as JSON text.
 */
@Entity(tableName = "tableHomeReArranged")
class HomeReArrangedModel(var homeRearrangedModel: MutableList<HomeReArranged>? = null) {
    @PrimaryKey
    var id: Int? = null
}
