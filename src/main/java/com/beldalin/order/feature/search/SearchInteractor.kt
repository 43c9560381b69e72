/*
 * Passes product search requests to a SearchRepository that each interactor instance creates for
 * itself, and returns the repository's Single of paged product results unchanged.
 */
package com.beldalin.order.feature.search

import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.repository.SearchRepository

import io.reactivex.Single

class SearchInteractor {
    private val searchRepository = SearchRepository()

    fun getSearchProducts(
        accessToken: String, warehouseId: Int, query: String, page: Int, perPage: Int
    ): Single<BaseArrayResponse<Products>> {
        // The repository takes query before warehouseId, the reverse of this method's parameter
        // order, so keep the arguments in this order when editing.
        return searchRepository.getSearchResults(accessToken, query, warehouseId, page, perPage)
    }
}
