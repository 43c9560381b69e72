/*
 * Reads offer products and the offer banner through bodyOf from ProductsRepository and keeps the
 * rearranged offers in Room. The Room work runs on the io scheduler and leaves the database open.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.OfferReArrangedDbModel
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class OffersRepository : ProductsRepository() {

    fun getOfferProducts(accessToken: String, warehouseId: Int, perPage: Int, page: Int): Single<ProductResponse> {
        return bodyOf(apiService?.getOfferProducts(accessToken, warehouseId = warehouseId, perPage = perPage, page = page))
    }

    /**
     * Sent without a token; type is passed unchanged.
     */
    fun getOfferBanner(warehouseId: Int, type: String): Single<BannerResponse> {
        return bodyOf(apiService?.getBannerInOffer(warehouseId = warehouseId, type = type))
    }

    /**
     * A null database skips the write but still emits the model.
     */
    fun saveAllOfferProductsToDb(offerReArrangedDbModel: OfferReArrangedDbModel, appDatabase: AppDatabase?): Single<OfferReArrangedDbModel> {
        return Completable.fromAction { appDatabase?.appDao()?.saveOffersToDb(offerReArrangedDbModel) }.toSingleDefault(offerReArrangedDbModel).subscribeOn(Schedulers.io())
    }

    fun getOfferProductsFromDb(appDatabase: AppDatabase?): Single<OfferReArrangedDbModel> {
        // With no database or DAO it fails with "Query returned empty result set" instead of never
        // emitting.
        return (appDatabase?.appDao()?.getOffersFromDb() ?: Single.error(Throwable("Query returned empty result set"))).subscribeOn(Schedulers.io())
    }
}
