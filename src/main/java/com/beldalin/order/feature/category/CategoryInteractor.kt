/*
 * Passes category requests straight through to one ProductsRepository instance: one call fetches a
 * page of categories from the server for a warehouse, one writes a CategoryResponse into the given
 * Room database, and one reads the stored response back. Each returns a Single that does no work
 * until subscribed.
 */
package com.beldalin.order.feature.category

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.repository.ProductsRepository
import io.reactivex.Single

class CategoryInteractor {

    private val productsRepository = ProductsRepository()

    fun getCategoriesFromApi(accessToken: String, warehouseId: Int, page: Int): Single<CategoryResponse> {
        return productsRepository.getCategories(accessToken, warehouseId, page)
    }

    fun saveCategoriesToDb(categoryResponse: CategoryResponse, appDatabase: AppDatabase?): Single<CategoryResponse> {
        return productsRepository.saveCategoriesToDb(categoryResponse, appDatabase)
    }

    fun getCategoriesFromDb(appDatabase: AppDatabase?): Single<CategoryResponse> {
        return productsRepository.getCategoriesFromDb(appDatabase)
    }
}
