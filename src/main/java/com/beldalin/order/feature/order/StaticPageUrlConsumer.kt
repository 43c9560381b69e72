/*
 * Picks the URL for a static page by comparing the requested text with the localized about-us,
 * privacy-policy and terms titles. It then hands that URL and the text to the view.
 */
package com.beldalin.order.feature.order

import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

class StaticPageUrlConsumer(val action: StaticPageUrlViewAction,
                            val view: OrderView
):Consumer<ConfigResponse> {
    override fun accept(configResponse: ConfigResponse) {
        if (action.text==action.presenter.context?.getString(R.string.about_us)){
            view?.useUrl(configResponse.aboutUs,action.text)
        }else if (action.text==action.presenter.context?.getString(R.string.privacy_policy)){
            view?.useUrl(configResponse.privacyPolicy,action.text)
        }else if (action.text==action.presenter.context?.getString(R.string.terms_of_service)){
            // Text that matches none of the three titles leaves the view untouched.
            view?.useUrl(configResponse.termsAndCondition,action.text)
        }
    }
}
