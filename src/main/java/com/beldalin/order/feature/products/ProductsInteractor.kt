package com.beldalin.order.feature.products

import android.content.Context
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponseObj
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.repository.BrandsRepository
import com.beldalin.order.feature.shared.repository.OrderRepository
import com.beldalin.order.feature.shared.repository.ProductsRepository
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Products and the cart lines of products. Tokens arrive with their "Bearer " prefix, or empty
 * for a guest. Each cart change is followed by a fresh cart, which is saved in Room, counted
 * in the preferences for the badges, and whose number keeps a guest on the same cart.
 */
class ProductsInteractor {

    private val productsRepository = ProductsRepository()
    private val orderRepository = OrderRepository()

    fun getAllProducts(accessToken: String, warehouseId: Int, page: Int): Single<ProductResponse> {
        return BrandsRepository().getAllProducts(accessToken, warehouseId, page)
    }

    fun saveProductResponseToDb(productResponse: ProductResponse, appDatabase: AppDatabase?): Single<ProductResponse> {
        return productsRepository.saveAllProductsToDb(productResponse, appDatabase)
    }

    fun getCategoryById(accessToken: String, warehouseId: Int, categoryId: Int, page: Int, perPage: Int): Single<CategoryResponseObj> {
        return productsRepository.getCategoriesById(accessToken, warehouseId, categoryId, page, perPage)
    }

    fun getProductsByCategoryId(accessToken: String, warehouseId: Int, categoryId: Int, page: Int, perPage: Int): Single<BaseArrayResponse<Products>> {
        return productsRepository.getProductsByCategory(accessToken, warehouseId, categoryId, page, perPage)
    }

    fun getProductById(accessToken: String, warehouseId: Int, productId: Int): Single<ProductResponseObj> {
        return productsRepository.getProductById(accessToken, warehouseId, productId)
    }

    fun getRelatedProducts(productId: Int, warehouseId: Int, page: Int): Single<ProductResponse> {
        return productsRepository.getRelatedProducts(productId, warehouseId, page)
    }

    fun addProductToCart(
        accessToken: String, warehouseId: Int, productId: Int, priceId: Int, quantity: String, note: String,
        context: Context?, appDatabase: AppDatabase?
    ): Single<Pair<CartProduct, CartResponse>> {
        val request = mapOf("productId" to productId, "unitPriceId" to priceId, "quantity" to quantity, "note" to note)
        return productsRepository.addItemToCart(accessToken, warehouseId, PreferenceUtils.getCartNumberFromPreference(context), request)
            .flatMap { cartProduct -> getCartAndSave(accessToken, warehouseId, context, appDatabase).map { Pair(cartProduct, it) } }
    }

    fun updateCart(
        accessToken: String, warehouseId: Int, cartProductId: Int, quantity: String, note: String,
        context: Context?, appDatabase: AppDatabase?
    ): Single<Pair<CartProduct, CartResponse>> {
        val request = mapOf("quantity" to quantity, "note" to note)
        return productsRepository.updateCart(accessToken, warehouseId, PreferenceUtils.getCartNumberFromPreference(context), cartProductId, request)
            .flatMap { cartProduct -> getCartAndSave(accessToken, warehouseId, context, appDatabase).map { Pair(cartProduct, it) } }
    }

    fun deleteCartProduct(
        accessToken: String, warehouseId: Int, cartProductId: Int, context: Context?, appDatabase: AppDatabase?
    ): Single<CartResponse> {
        return productsRepository.deleteCartProduct(accessToken, warehouseId, PreferenceUtils.getCartNumberFromPreference(context), cartProductId)
            .flatMap { getCartAndSave(accessToken, warehouseId, context, appDatabase) }
    }

    fun getCartAndSave(accessToken: String, warehouseId: Int, context: Context?, appDatabase: AppDatabase?): Single<CartResponse> {
        return orderRepository.getCartFromApi(accessToken, warehouseId, context)
            .flatMap { orderRepository.saveCartResponseToDb(appDatabase, it).subscribeOn(Schedulers.io()) }
            .doOnSuccess {
                PreferenceUtils.saveCartCount(it.cartProducts?.size ?: 0, context)
                PreferenceUtils.saveCartNumberToPreference(context, it.cartNumber ?: "")
            }
    }

    /**
     * Marks each product with the quantity of its cart line, or "" when it has none.
     */
    fun setCartQuantities(products: List<Products>?, cartResponse: CartResponse): List<Products>? {
        products?.forEach { product ->
            product.cartQuantity = cartResponse.cartProducts?.lastOrNull { it.product?.id == product.id }?.quantity?.toString() ?: ""
        }
        return products
    }

    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return orderRepository.getCartFromDb(appDatabase)
    }
}
