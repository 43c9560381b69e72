/*
 * Callbacks the presenter drives on the service-category screen: a skeleton loading state around
 * the category request, the categories and config on success, and the cart button shown or hidden.
 */
package com.beldalin.order.feature.serviceCategory

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories

interface ServiceCategoryView : BaseView {
    fun populateServiceCategoriesInTab(servicesList: List<ServiceCategories>?, configResponse: ConfigResponse)
    fun clearOutletIdFromPreference()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showBottomBtn(totalCartPrice: Double, totalItems: Int)
    fun hideBottomBtn()
}
