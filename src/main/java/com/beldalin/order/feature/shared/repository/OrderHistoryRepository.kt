/*
 * Loads one page of order history through result and caches a response in Room. Both Room methods
 * close the database they are given once their work ends, the reader on success and on error
 * alike.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

/**
 * GET order, one page, and the copy of the first page kept in Room for offline use.
 */
class OrderHistoryRepository : BaseRepository() {

    /**
     * A body whose data is null fails; otherwise the whole body is emitted, not just its data.
     */
    fun getOrderHistory(token: String, page: Int): Single<OrderHistoryResponse> =
        result(apiService?.getOrderHistoryFromApi(token, page = page)) { it?.takeIf { body -> body.data != null } }

    /**
     * A null database skips both the write and the close, and the response is still emitted.
     */
    fun saveOrderHistoryToDb(response: OrderHistoryResponse, appDatabase: AppDatabase?): Single<OrderHistoryResponse> =
        Completable.fromAction {
            appDatabase?.appDao()?.saveOrderHistoryResponseToDb(response)
            appDatabase?.close()
        }.toSingleDefault(response)

    fun getOrderHistoryFromDb(appDatabase: AppDatabase?): Single<OrderHistoryResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getOrderHistoryResponseFromDb()?.getSubscription()?.subscribe({
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }
}
