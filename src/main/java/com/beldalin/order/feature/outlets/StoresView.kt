/*
 * Screen contract for the stores list: loading indicators, showing the rearranged rows with their
 * paging numbers, and the steps that follow clearing the cart.
 */
package com.beldalin.order.feature.outlets

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.OutletReArranged

interface StoresView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun populateFirstPageStores(outletReArrangedList: MutableList<OutletReArranged>, totalPages: Int?, perPage: Int?)
    fun hideRefreshLoading()
    fun getStoresFromApi()
    fun clearOutletIdFromPreference()
    fun goToServiceCatActivity(storeId: Int)

}
