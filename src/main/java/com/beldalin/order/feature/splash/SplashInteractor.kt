/*
 * Wraps three sources of start-up data in RxJava Singles: a config request, the config saved in
 * Room, and a closest-warehouse request. A network Single succeeds only when the HTTP response is
 * successful and carries the needed field. Otherwise the error body goes through getErrorMessage
 * and becomes the Throwable's message. The Room helpers close the database they are given, so each
 * call needs an instance the caller will not use again.
 */
package com.beldalin.order.feature.splash

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The site config (GET config, Room tableSiteConfigs) and the closest warehouse. Like the
 * repositories, failures reach the caller as a message only.
 */
class SplashInteractor : BaseRepository() {

    fun getConfigs(): Single<ConfigResponse> {
        return Single.create { e ->
            apiService?.getConfig()?.getSubscription()?.subscribe({ response ->
                val config = response.body()?.data
                // Both conditions are needed: a failed response, or a successful one without data,
                // goes to onError.
                if (response.isSuccessful && config != null) {
                    e.onSuccess(config)
                } else {
                    e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }

    fun saveConfigResponseToDb(configResponse: ConfigResponse, appDatabase: AppDatabase?): Single<ConfigResponse> {
        // The action saves and then closes, in that order; toSingleDefault then emits the same
        // configResponse, and an exception from the action reaches the subscriber as an error.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveSiteConfigsToDb(configResponse)
            appDatabase?.close()
        }.toSingleDefault(configResponse)
    }

    fun getConfigResponseFromDb(appDatabase: AppDatabase?): Single<ConfigResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getSiteConfigsFromDb()?.getSubscription()?.subscribe({
                // The database is closed on both outcomes before the result or the error is
                // emitted.
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }

    /**
     * Emits the id of the warehouse closest to the given point.
     */
    fun getClosestLocation(lat: String, lng: String): Single<Int> {
        return Single.create { e ->
            apiService?.getClosestLocation(latitude = lat, longitude = lng)?.getSubscription()?.subscribe({ response ->
                val warehouseId = response.body()?.data?.warehouseId
                // The warehouse id must be present even on success; a 200 whose body has no data
                // ends in onError.
                if (response.isSuccessful && warehouseId != null) {
                    e.onSuccess(warehouseId)
                } else {
                    e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }
}
