/*
 * Forwards store requests to one StoresRepository created with the interactor: fetching a page
 * from the API, saving a StoreResponse through the given AppDatabase, and reading the saved
 * response back, each as an RxJava Single.
 */
package com.beldalin.order.feature.outlets

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.StoreResponse
import com.beldalin.order.feature.shared.repository.StoresRepository
import io.reactivex.Single

class StoresInteractor {

    //region ============================= initialisation
    private val outletsRepository: StoresRepository = StoresRepository()
//endregion

    //region ============================= public methods
    fun getStoresFromApi(page: Int): Single<StoreResponse> {
        return outletsRepository.getStoreFromApi(page)
    }

    fun saveStoresToDb(
        appDatabase: AppDatabase?,
        storeResponse: StoreResponse
    ): Single<StoreResponse> {
        return outletsRepository.saveStoreResponseToDb(storeResponse, appDatabase)
    }

    /**
     * appDatabase is nullable and is passed through unchanged to the repository.
     */
    fun getStoreResponseFromDb(appDatabase: AppDatabase?): Single<StoreResponse> {
        return outletsRepository.getStoreResponseFromDb(appDatabase)
    }
//endregion


}
