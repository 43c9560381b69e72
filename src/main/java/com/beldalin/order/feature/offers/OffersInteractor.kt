/*
 * Fetches offer products and offer banners from the API, and stores and reads back the rearranged
 * offer model through a caller-supplied database handle. Each method passes its arguments
 * unchanged to one OffersRepository and returns that repository's Single as is, so subscribing,
 * threading and error handling are left to the caller.
 */
package com.beldalin.order.feature.offers

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.OfferReArrangedDbModel
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.repository.OffersRepository

import io.reactivex.Single

class OffersInteractor {

    /**
     * Created once per interactor, so every call on the same instance goes through this one
     * repository object.
     */
    private val offerRepository = OffersRepository()

    /**
     * Page and perPage go straight through; this method does no paging of its own.
     */
    fun getOfferProductsFromApi(accessToken: String, warehouseId: Int, perPage: Int, page: Int): Single<ProductResponse> {
        return offerRepository.getOfferProducts(accessToken, warehouseId, perPage, page)
    }

    fun getOfferBannersFromApi(warehouseId: Int, type: String): Single<BannerResponse> {
        return offerRepository.getOfferBanner(warehouseId, type)
    }

    fun saveOfferResponseToDb(
            offerRearrangedDbModel: OfferReArrangedDbModel,
            appDatabase: AppDatabase?
    ): Single<OfferReArrangedDbModel> {
        return offerRepository.saveAllOfferProductsToDb(offerRearrangedDbModel, appDatabase)
    }

    fun getOffersFromDb(appDatabase: AppDatabase?): Single<OfferReArrangedDbModel> {
        return offerRepository.getOfferProductsFromDb(appDatabase)
    }

}
