/*
 * Reads a page of redeemable products and redeems one through result, each with the caller's
 * token. A redemption wraps productId in a RedeemProductRequest before getGlobalUtils and emits
 * the body's data. The product list is emitted whole, but only when its data is non-null.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.request.RedeemProductRequest
import com.beldalin.order.feature.shared.model.response.RedeemProductResponse
import com.beldalin.order.feature.shared.model.response.RedeemSuccessResponse
import io.reactivex.Single

/**
 * The products that loyalty points buy (20 a page) and redeeming one of them.
 */
class RedeemRepository : BaseRepository() {

    fun getRedeemProducts(token: String, page: Int): Single<RedeemProductResponse> =
        result(apiService?.getRedeemProducts(accessToken = token, page = page)) { it?.takeIf { body -> body.data != null } }

    fun postRedeemProduct(token: String, productId: Int): Single<RedeemSuccessResponse> =
        result(apiService?.postRedeemProduct(accessToken = token, body = getGlobalUtils(request = RedeemProductRequest(productId)))) { it?.data }
}
