/*
 * Final step of the home load: passes the home, category and config responses from the earlier
 * steps, plus the fetched banners, to the presenter's reArrangedHome. It wraps the result in
 * HomeReArrangedModel and saves it to the view's database, and the saved model is emitted to
 * HomeSuccessConsumer.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class HomeRearrangeFunction(
    private val owner: HomeViewAction,
    private val homeResp: Ref.ObjectRef<HomeResponse>,
    private val categoryResponse: Ref.ObjectRef<CategoryResponse>,
    private val configResponse: Ref.ObjectRef<ConfigResponse>,
    private val view: LoadingView
) : Function<BannerResponse, Single<HomeReArrangedModel>> {
    override fun apply(offerBanners: BannerResponse): Single<HomeReArrangedModel>? {
        // The earlier flatMap steps each fill their holder before the next step starts; because
        // the holders begin as default instances, none is null here.
        val homeReArranged = owner.presenter.reArrangedHome(
            homeResp.element,
            categoryResponse.element, offerBanners, configResponse.element
        )
        val homeRearrangedModel = HomeReArrangedModel(homeRearrangedModel = homeReArranged)
        return owner.presenter.homeInteractor?.saveHomeReArranged(
            view.getAppDatabase(),
            homeRearrangedModel
        )?.getSubscription()
    }
}
