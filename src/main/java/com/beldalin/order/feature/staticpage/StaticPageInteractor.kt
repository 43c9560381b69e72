/*
 * Forwards the slug to a StaticPageRepository that it creates itself, and returns that
 * repository's nullable Single unchanged.
 */
package com.beldalin.order.feature.staticpage

import com.beldalin.order.feature.shared.model.response.StaticPageResponse
import com.beldalin.order.feature.shared.repository.StaticPageRepository
import io.reactivex.Single

class StaticPageInteractor {
    private val staticPageRepository = StaticPageRepository()
    fun getStaticPageData(slug: String): Single<StaticPageResponse>? {

        return staticPageRepository.getStaticPageResponse(slug)
    }
}
