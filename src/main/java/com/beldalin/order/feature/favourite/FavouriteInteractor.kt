/*
 * A thin pass-through from the favourites screens to ProductsRepository: each method returns the
 * repository's Single unchanged, except addToFav, which wraps the product id in a one-entry body.
 * The network methods expect a ready token. The database pair saves one FavouriteResponse and
 * reads it back for offline use.
 */
package com.beldalin.order.feature.favourite

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.BaseResponse
import com.beldalin.order.feature.shared.model.response.FavProducts
import com.beldalin.order.feature.shared.model.response.FavouriteResponse
import com.beldalin.order.feature.shared.repository.ProductsRepository
import io.reactivex.Single

/**
 * The favourites of the logged-in user; tokens arrive with their "Bearer " prefix.
 */
class FavouriteInteractor {

    /**
     * One repository per interactor, created along with it.
     */
    private val productsRepository = ProductsRepository()

    fun getFavourites(accessToken: String, warehouseId: Int, page: Int): Single<FavouriteResponse> {
        return productsRepository.getFavourites(accessToken, warehouseId, page)
    }

    fun addToFav(accessToken: String, warehouseId: Int, productId: String): Single<BaseResponse<AddToFavoriteResponse>> {
        // The product id goes as a string in the request body under the key productId; the
        // warehouse is passed separately.
        return productsRepository.addProductToFav(accessToken, warehouseId, mapOf("productId" to productId))
    }

    fun getFavProducts(accessToken: String, warehouseId: Int): Single<List<FavProducts>> {
        return productsRepository.getFavProducts(accessToken, warehouseId)
    }

    fun deleteFav(accessToken: String, favId: Int): Single<Int> {
        return productsRepository.deleteFav(accessToken, favId)
    }

    fun saveFavouritesToDb(favouriteResponse: FavouriteResponse, appDatabase: AppDatabase?): Single<FavouriteResponse> {
        return productsRepository.saveFavouritesToDb(favouriteResponse, appDatabase)
    }

    /**
     * The offline counterpart of getFavourites; it returns whatever saveFavouritesToDb stored
     * last.
     */
    fun getFavouritesFromDb(appDatabase: AppDatabase?): Single<FavouriteResponse> {
        return productsRepository.getFavouritesFromDb(appDatabase)
    }
}
