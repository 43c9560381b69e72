/*
 * Describes what the home presenter can ask the screen to do: render the rearranged home sections,
 * categories or landing page, navigate to a category or the prescription flow, and toggle two
 * separate skeleton loaders. Each show call is meant to be paired with its matching hide call.
 */
package com.beldalin.order.feature.home

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.LandingPageResponse

interface HomeView : BaseView {

    /**
     * configResponse is required here, as in showLandingPage, which accepts a null response.
     */
    fun populateHomeDataInView(
        homeReArranged: List<HomeReArranged>,
        configResponse: ConfigResponse
    )

    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)

    fun goToPrescription()

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    /**
     * This category loader is separate from the page loader above, so categories can load while
     * the rest of the page is already shown.
     */
    fun showCategorySkeletonLoading()

    fun hideCategorySkeletonLoading()

    fun showLoginLayout()

    /**
     * A null response is allowed here, so the screen must cope with having no categories.
     */
    fun showCategoriesInHome(categoriesResponse: CategoryResponse?)

    fun showLandingPage(landingPageData: LandingPageResponse?, configResponse: ConfigResponse)


}
