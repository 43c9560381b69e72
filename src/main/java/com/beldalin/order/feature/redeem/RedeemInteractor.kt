/*
 * Forwards each call unchanged to a repository. Listing and redeeming products go to
 * RedeemRepository and history to RedeemHistoryRepository, and the repository's Single is returned
 * untouched.
 */
package com.beldalin.order.feature.redeem

import com.beldalin.order.feature.shared.model.response.BaseArrayResponse
import com.beldalin.order.feature.shared.model.response.RedeemHistory
import com.beldalin.order.feature.shared.model.response.RedeemProductResponse
import com.beldalin.order.feature.shared.model.response.RedeemSuccessResponse
import com.beldalin.order.feature.shared.repository.RedeemHistoryRepository
import com.beldalin.order.feature.shared.repository.RedeemRepository
import io.reactivex.Single

/**
 * The redeem products, redeeming one, and the redeem history; tokens come with "Bearer ".
 */
class RedeemInteractor {
    /**
     * Both repositories are created with the interactor and kept for its lifetime.
     */
    private val redeemRepository = RedeemRepository()
    private val redeemHistoryRepository = RedeemHistoryRepository()

    fun getRedeemProducts(token: String, page: Int): Single<RedeemProductResponse> = redeemRepository.getRedeemProducts(token, page)

    fun postRedeemProduct(token: String, productId: Int): Single<RedeemSuccessResponse> = redeemRepository.postRedeemProduct(token, productId)

    /**
     * History arrives as RedeemHistory entries in a BaseArrayResponse; RedeemPresenter turns them
     * into RedeemProduct rows.
     */
    fun getRedeemHistory(token: String, page: Int): Single<BaseArrayResponse<RedeemHistory>> =
        redeemHistoryRepository.getRedeemHistory(token, page)
}
