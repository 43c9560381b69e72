package com.beldalin.order.feature.products

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.repository.BrandsRepository

import io.reactivex.Completable
import io.reactivex.Single

/**
 * All products of a warehouse come from the same product endpoint as a brand's products, with no
 * brand filter.
 */
class ProductsInteractor {
    private val brandsRepository = BrandsRepository()

    fun getAllProducts(accessToken: String, warehouseId: Int, page: Int): Single<ProductResponse> {
        return brandsRepository.getAllProducts(accessToken, warehouseId, page)
    }

    /**
     * Replaces Room's tableProducts; the given database is closed afterwards.
     */
    fun saveProductResponseToDb(productResponse: ProductResponse, appDatabase: AppDatabase?): Single<ProductResponse> {
        return Completable.fromAction {
            appDatabase?.appDao()?.saveAllProductsToDb(productResponse)
            appDatabase?.close()
        }.toSingleDefault(productResponse)
    }
}
