/*
 * Callbacks driven by the presenter: the skeleton is shown and hidden around a request, then
 * either page data or an error message follows.
 */
package com.beldalin.order.feature.staticpage

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.StaticPageResponse

interface StaticView : BaseView {
    fun showStaticPageData(response: StaticPageResponse?)
    fun showErrorView(localizedMessage: String?)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
}
