/*
 * Fetches stores page by page from the API as a Single, and saves or reads them through the Room
 * database's DAO. Network results go through the same check as other repository calls, where
 * success needs both a body and its data. The database methods close the database once their work
 * is done.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.StoreResponse
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Completable
import io.reactivex.Single

class StoresRepository : BaseRepository() {

    /**
     * Every request asks for ten stores per page, and page is passed on unchanged.
     */
    fun getStoreFromApi(page: Int): Single<StoreResponse> {
        return Single.create { e ->

            apiService?.getStores(page = page, perPage = 10)?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body() != null && response.body()?.data != null) {
                            e.onSuccess(response.body()!!)
                        } else if (response.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {

                            // Any status other than 500 that lacks data, such as 404, goes through
                            // getErrorMessage with the error body text, or with an empty string
                            // when there is none.
                            val error = response?.errorBody()?.string() ?: ""
                            val errorMessage = getErrorMessage(error)
                            e.onError(Throwable(errorMessage))
                        }
                    }, {
                        e.onError(Throwable(it.localizedMessage))
                    })
        }

    }

    /**
     * Nothing runs until subscription. On a null database both steps are skipped and the given
     * response is still emitted.
     */
    fun saveStoreResponseToDb(storeResponse: StoreResponse, appDatabase: AppDatabase?): Single<StoreResponse> {
        return Completable.fromAction {
            appDatabase?.appDao()?.saveStoresToDb(storeResponse)
            appDatabase?.close()
        }.toSingleDefault(storeResponse)
    }

    fun getStoreResponseFromDb(appDatabase: AppDatabase?): Single<StoreResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getStoresFromDb()?.getSubscription()?.subscribe({ stores->
                appDatabase.close()
                e.onSuccess(stores)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage))
            })
        }

    }

}
