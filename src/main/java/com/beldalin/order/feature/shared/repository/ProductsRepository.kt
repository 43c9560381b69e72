package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.BaseResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponseObj
import com.beldalin.order.feature.shared.model.response.FavProducts
import com.beldalin.order.feature.shared.model.response.FavouriteResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * The catalogue endpoints: categories, products of a category, one product and its related
 * products, the cart lines of a product and the favourites, with their Room caches. Network and
 * Room work runs on the io scheduler.
 */
open class ProductsRepository : BaseRepository() {

    /**
     * The call runs on the io scheduler. A 2xx with a body emits the body. Any other outcome fails with message text as the other
     * repositories do: 401 as an expired session, error code 100 with "400" appended.
     */
    protected fun <T> bodyOf(call: Single<Response<T>>?): Single<T> {
        return Single.create { e ->
            call?.subscribeOn(Schedulers.io())?.subscribe({ response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    e.onSuccess(body)
                } else if (response.code() == 401) {
                    e.onError(Throwable("Session Expired! Please login to continue."))
                } else {
                    val json = response.errorBody()?.string() ?: ""
                    e.onError(Throwable(getErrorMessage(json) + if (getErrorCode(json) == 100) "400" else ""))
                }
            }, { e.onError(Throwable(it.localizedMessage ?: "")) })
                ?: e.onError(Throwable("Something went wrong."))
        }
    }

    fun getCategories(accessToken: String, warehouseId: Int, page: Int): Single<CategoryResponse> {
        return bodyOf(apiService?.getCategories(accessToken, warehouseId = warehouseId, page = page))
    }

    fun getCategoriesById(accessToken: String, warehouseId: Int, id: Int, page: Int, perPage: Int): Single<CategoryResponseObj> {
        return bodyOf(apiService?.getCategoriesById(accessToken, warehouseId = warehouseId, id = id, include = false, query = "", page = page, perPage = perPage))
    }

    fun getProductsByCategory(accessToken: String, warehouseId: Int, categoryId: Int, page: Int, perPage: Int): Single<BaseArrayResponse<Products>> {
        return bodyOf(apiService?.getProductsByCategory(accessToken, warehouseId = warehouseId, categoryId = categoryId, perPage = perPage, page = page))
    }

    fun getProductById(accessToken: String, warehouseId: Int, productId: Int): Single<ProductResponseObj> {
        return bodyOf(apiService?.getProductById(accessToken, warehouseId = warehouseId, productId = productId))
    }

    fun getRelatedProducts(productId: Int, warehouseId: Int, page: Int): Single<ProductResponse> {
        return bodyOf(apiService?.getRelatedProducts(id = productId, warehouseId = warehouseId, page = page))
    }

    fun addItemToCart(accessToken: String, warehouseId: Int, cartNumber: String?, request: Any): Single<CartProduct> {
        return bodyOf(apiService?.addItemToCart(accessToken.ifEmpty { null }, warehouseId = warehouseId, cartNumber = cartNumber, body = getGlobalUtils(request = request)))
            .map { it.data ?: CartProduct() }
    }

    fun updateCart(accessToken: String, warehouseId: Int, cartNumber: String?, cartProductId: Int, request: Any): Single<CartProduct> {
        return bodyOf(apiService?.updateCart(accessToken.ifEmpty { null }, warehouseId = warehouseId, cartNumber = cartNumber, cartProductId = cartProductId, body = getGlobalUtils(request = request)))
            .map { it.data ?: CartProduct() }
    }

    /**
     * A delete answers with no content, so any 2xx counts as done.
     */
    fun deleteCartProduct(accessToken: String, warehouseId: Int, cartNumber: String?, cartProductId: Int): Single<String> {
        return bodyOf(apiService?.deleteCartProduct(accessToken.ifEmpty { null }, cartProductId = cartProductId, cartNumber = cartNumber, warehouseId = warehouseId)
            ?.map { if (it.isSuccessful && it.body() == null) Response.success("") else it })
    }

    fun getFavourites(accessToken: String, warehouseId: Int, page: Int): Single<FavouriteResponse> {
        return bodyOf(apiService?.getFavouritesFromApi(accessToken, warehouseId = warehouseId, page = page))
    }

    fun addProductToFav(accessToken: String, warehouseId: Int, request: Any): Single<BaseResponse<AddToFavoriteResponse>> {
        return bodyOf(apiService?.addProductToFav(accessToken, warehouseId = warehouseId, body = getGlobalUtils(request = request)))
    }

    fun getFavProducts(accessToken: String, warehouseId: Int): Single<List<FavProducts>> {
        return bodyOf(apiService?.getFavProducts(accessToken, warehouseId = warehouseId)).map { it.data ?: listOf() }
    }

    fun deleteFav(accessToken: String, favId: Int): Single<Int> {
        return bodyOf(apiService?.deleteFavouriteByFavId(accessToken, favId = favId)
            ?.map { if (it.isSuccessful) Response.success(favId) else Response.error(it.code(), it.errorBody()!!) })
    }

    fun saveAllProductsToDb(productResponse: ProductResponse, appDatabase: AppDatabase?): Single<ProductResponse> {
        return Completable.fromAction { appDatabase?.appDao()?.saveAllProductsToDb(productResponse) }.toSingleDefault(productResponse).subscribeOn(Schedulers.io())
    }

    fun saveCategoriesToDb(categoryResponse: CategoryResponse, appDatabase: AppDatabase?): Single<CategoryResponse> {
        return Completable.fromAction { appDatabase?.appDao()?.saveCategoriesToDb(categoryResponse) }.toSingleDefault(categoryResponse).subscribeOn(Schedulers.io())
    }

    fun getCategoriesFromDb(appDatabase: AppDatabase?): Single<CategoryResponse> {
        return (appDatabase?.appDao()?.getCategoriesFromDB() ?: Single.error(Throwable("Query returned empty result set"))).subscribeOn(Schedulers.io())
    }

    fun saveFavouritesToDb(favouriteResponse: FavouriteResponse, appDatabase: AppDatabase?): Single<FavouriteResponse> {
        return Completable.fromAction { appDatabase?.appDao()?.saveFavToDb(favouriteResponse) }.toSingleDefault(favouriteResponse).subscribeOn(Schedulers.io())
    }

    fun getFavouritesFromDb(appDatabase: AppDatabase?): Single<FavouriteResponse> {
        return (appDatabase?.appDao()?.getFavFromDb() ?: Single.error(Throwable("Query returned empty result set"))).subscribeOn(Schedulers.io())
    }
}
