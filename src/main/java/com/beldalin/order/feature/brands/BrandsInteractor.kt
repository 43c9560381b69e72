/*
 * Picks which BrandsRepository product query to run from typeBrandOrTag and returns that query's
 * Single unchanged.
 */
package com.beldalin.order.feature.brands

import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.repository.BrandsRepository
import io.reactivex.Single

class BrandsInteractor {

    val brandsRepository = BrandsRepository()

    fun getAllProducts(
        accessToken: String,
        warehouseId: Int,
        page: Int,
        brandId: Int,
        typeBrandOrTag: String
    ): Single<ProductResponse>? {
        // Only the exact, case-sensitive string "brand" selects the brand query; any other value
        // runs the tag query, with brandId passed as its id.
        return if (typeBrandOrTag == "brand") {
            brandsRepository?.run {
                getAllProducts(
                    accessToken, warehouseId, page, brandId
                )
            }
        } else {
            brandsRepository?.run {
                getAllTagProducts(
                    accessToken, warehouseId, page, brandId
                )
            }
        }
    }
}
