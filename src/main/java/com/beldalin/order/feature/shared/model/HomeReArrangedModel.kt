package com.beldalin.order.feature.shared.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.beldalin.order.feature.shared.model.response.HomeReArranged

/**
 * The built home feed, one row in tableHomeReArranged; the list is stored as JSON text.
 */
@Entity(tableName = "tableHomeReArranged")
class HomeReArrangedModel(
    @PrimaryKey
    var id: Int? = 0,
    var homeRearrangedModel: MutableList<HomeReArranged>? = null
)
