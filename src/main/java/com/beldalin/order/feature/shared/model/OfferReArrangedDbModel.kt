package com.beldalin.order.feature.shared.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.beldalin.order.feature.shared.model.response.Products

/**
 * The offers screen rows and the offer products, one row in tableOffers (both as JSON text).
 */
@Entity(tableName = "tableOffers")
class OfferReArrangedDbModel(
    @PrimaryKey
    var id: Int? = null,
    var offerReArrangedDbModel: List<OffersReArragned>? = null,
    var offerList: List<Products>? = null
)
