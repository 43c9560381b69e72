/*
 * Searches products by query text in one warehouse, a page of perPage results at a time, through
 * the bodyOf inherited from ProductsRepository, so failures read as in the other catalogue calls.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.Products
import io.reactivex.Single

class SearchRepository : ProductsRepository() {

    fun getSearchResults(accessToken: String, query: String, warehouseId: Int, page: Int, perPage: Int): Single<BaseArrayResponse<Products>> {
        return bodyOf(apiService?.searchProducts(accessToken, warehouseId = warehouseId, query = query, page = page, perPage = perPage))
    }
}
