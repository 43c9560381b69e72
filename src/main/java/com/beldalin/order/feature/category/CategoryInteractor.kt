package com.beldalin.order.feature.category

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.CategoryById
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.utils.extensions.getSubscription

import io.reactivex.Single

/**
 * Categories from GET category and category/{id}, and the copy kept in Room tableCategory.
 */
class CategoryInteractor : BaseRepository() {

    fun getCategoriesFromApi(accessToken: String, warehouseId: Int, page: Int): Single<CategoryResponse> {
        return Single.create { e ->
            apiService?.getCategories(accessToken, warehouseId = warehouseId, page = page)?.getSubscription()
                ?.subscribe({ response ->
                    val categories = response.body()
                    when {
                        response.isSuccessful && categories != null -> e.onSuccess(categories)
                        response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }, {
                    e.onError(Throwable(it.localizedMessage ?: ""))
                })
        }
    }

    fun getCategoriesFromDb(appDatabase: AppDatabase?): Single<CategoryResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getCategoriesFromDB()?.getSubscription()?.subscribe({
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }

    /**
     * One category with its sub-categories, for a push message that names it.
     */
    fun getCategoryById(accessToken: String, warehouseId: Int, categoryId: Int): Single<CategoryById> {
        return Single.create { e ->
            apiService?.getCategoriesById(
                accessToken, warehouseId = warehouseId, id = categoryId,
                include = false, query = "", page = 1, perPage = 10
            )?.getSubscription()?.subscribe({ response ->
                val category = response.body()?.data
                when {
                    response.isSuccessful && category != null -> e.onSuccess(category)
                    response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                    else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }
}
