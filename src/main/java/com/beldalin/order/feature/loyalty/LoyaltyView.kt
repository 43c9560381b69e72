/*
 * Declares the callbacks a loyalty screen implements: toggling a skeleton placeholder and
 * receiving rearranged history entries with paging figures that may be null.
 */
package com.beldalin.order.feature.loyalty

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.LoyaltyHistoryReArranged
import com.beldalin.order.feature.shared.model.response.ConfigResponse

interface LoyaltyView : BaseView {

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    /**
     * The only callback that also carries the ConfigResponse.
     */
    fun populateLoyaltyHistoryFirstPageInView(
        loyaltyHistory: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage:Int?,
        count:Int?,
        total:Int?,
        configResponse: ConfigResponse

    )

    /**
     * Carries the same paging figures as the first page, without a config.
     */
    fun populateMoreLoyaltyHistoryInView(
        reArrangedLoyaltyList: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        total: Int?
    )
}
