/*
 * Third step of the home load: stores the home response in the holder that HomeRearrangeFunction
 * reads, then requests the "offer" banners for the owner's warehouse as the next step's input.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class HomeBannerFunction(private val owner: HomeViewAction, private val homeResp: Ref.ObjectRef<HomeResponse>): Function<HomeResponse,Single<BannerResponse>> {
    override fun apply(homeResponse: HomeResponse): Single<BannerResponse>? {
        homeResp.element = homeResponse
        return owner.presenter.offersInteractor?.getOfferBannersFromApi(owner.warehouseId,"offer")
    }
}
