/*
 * Wraps network calls for the home, app-category and landing-page screens, and local database
 * reads and writes of home data, as RxJava Singles. Each network method subscribes to an
 * apiService call through getSubscription. It sorts the Response into success or a Throwable in
 * the same order of checks: a usable body first, then 401, then 500, then the parsed error body.
 * Each database method closes the passed AppDatabase once its work ends, so that instance cannot
 * serve a later call.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.response.AppCategoryResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

class HomeRepository : BaseRepository() {
    fun getHomeFromApi(warehouseId: Int): Single<HomeResponse> {
        // The inner subscription is handed to the emitter with setDisposable, so disposing the
        // returned Single also disposes the pending API subscription.
        return Single.create { emitter ->
            apiService?.getHomeFromApi(warehouseId = warehouseId)
                ?.getSubscription()?.subscribe({ response ->
                    when {
                        // Success hinges on the body carrying home, not on the status code. A 200
                        // whose body lacks home skips the 401 and 500 checks and ends in the else
                        // branch with whatever getErrorMessage returns.
                        response.body()?.home != null -> {
                            emitter.onSuccess(response.body()!!)
                        }
                        response.code() == 401 -> {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        }
                        response.code() == 500 -> {
                            emitter.onError(Throwable("Error in Server"))
                        }
                        else -> {
                            // An absent error body becomes an empty string before getErrorMessage
                            // parses it.
                            val error = response.errorBody()?.string() ?: ""
                            emitter.onError(Throwable(getErrorMessage(error)))
                        }
                    }
                }, {
                    // Failures raised by the call itself are reported with their localized
                    // message, or with an empty message when there is none.
                    emitter.onError(Throwable(it.localizedMessage ?: ""))
                })?.let { emitter.setDisposable(it) }
        }
    }

    fun getAppCategory(appLayoutId: Int, appCatId: Int, page: Int): Single<AppCategoryResponse> {
        return Single.create { emitter ->
            apiService?.getNewAppCategory(
                id = appCatId,
                page = page,
                appLayoutId = appLayoutId
            )?.getSubscription()?.subscribe({ response ->
                when {
                    // Uses the same order of checks as getHomeFromApi, but success requires a
                    // non-null data field.
                    response.body()?.data != null -> emitter.onSuccess(response.body()!!)
                    response.code() == 401 -> emitter.onError(Throwable("Session Expired! Please login to continue."))
                    response.code() == 500 -> emitter.onError(Throwable("Error in Server"))
                    else -> {
                        val error = response.errorBody()?.string() ?: ""
                        emitter.onError(Throwable(getErrorMessage(error)))
                    }
                }
            }, {
                emitter.onError(Throwable(it.localizedMessage ?: ""))
            })?.let { emitter.setDisposable(it) }
        }
    }

    //LandingPage which is also known as Home
    fun getLandingPageNewHome(warehouseId: Int): Single<LandingPageResponse> {
        return Single.create { emitter ->
            apiService?.getLandingPageNewHome(warehouseId = warehouseId)
                ?.getSubscription()?.subscribe({ response ->
                    when {
                        response.body()?.data != null -> emitter.onSuccess(response.body()!!)
                        response.code() == 401 -> emitter.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 -> emitter.onError(Throwable("Error in Server"))
                        else -> {
                            val error = response.errorBody()?.string() ?: ""
                            emitter.onError(Throwable(getErrorMessage(error)))
                        }
                    }
                }, {
                    emitter.onError(Throwable(it.localizedMessage ?: ""))
                })?.let { emitter.setDisposable(it) }
        }

    }

    fun saveHomeReArrangedInDb(
        homeReArranged: HomeReArrangedModel,
        appDatabase: AppDatabase?
    ): Single<HomeReArrangedModel> {
        // The save and the close run together when the Completable is subscribed. On completion
        // the input model itself is emitted, not a value read back from the database.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveHomeReArrangedToDb(homeReArranged)
            appDatabase?.close()
        }.toSingleDefault(homeReArranged)
    }

    fun getHomeReArranged(appDatabase: AppDatabase?): Single<HomeReArrangedModel> {
        // The database is closed in both callbacks, before the result or the error is passed to
        // the emitter.
        return Single.create { emitter ->
            appDatabase?.appDao()?.getHomeReArranged()?.getSubscription()?.subscribe({ data ->
                appDatabase.close()
                emitter.onSuccess(data)
            }, {
                appDatabase.close()
                emitter.onError(Throwable(it.localizedMessage))
            })
        }
    }

    fun saveLandingPageHomeInDb(landingPageResponse: LandingPageResponse , appDatabase: AppDatabase?): Single<LandingPageResponse>{
        // Mirrors saveHomeReArrangedInDb for the landing-page response.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveLandingPageHomeToDb(landingPageResponse)
            appDatabase?.close()
        }.toSingleDefault(landingPageResponse)
    }

    fun getLandingPageHomeFromDb(appDatabase: AppDatabase?):Single<LandingPageResponse>{
        // Reads like getHomeReArranged, closing the database before passing on the data or the
        // error.
        return Single.create { emitter ->
            appDatabase?.appDao()?.getLandingPageResponse()?.getSubscription()?.subscribe({ data ->
                appDatabase.close()
                emitter.onSuccess(data)
            },{
                appDatabase.close()
                emitter.onError(Throwable(it.localizedMessage))
            })
        }
    }
}
