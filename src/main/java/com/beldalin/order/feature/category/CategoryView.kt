/*
 * Callbacks the category presenter drives: a skeleton around a network fetch, then the categories,
 * or null when none could be loaded.
 */
package com.beldalin.order.feature.category

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CategoryResponse

interface CategoryView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showCategoriesInView(categoryResponse: CategoryResponse?)
}
