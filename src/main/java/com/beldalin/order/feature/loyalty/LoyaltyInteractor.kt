/*
 * Passes loyalty-history requests straight through to a repository it creates itself.
 */
package com.beldalin.order.feature.loyalty

import com.beldalin.order.feature.shared.model.response.LoyaltyResponseModel
import com.beldalin.order.feature.shared.repository.LoyaltyRepository

import io.reactivex.Single

class LoyaltyInteractor {

    private val loyaltyRepository: LoyaltyRepository = LoyaltyRepository()

    fun getLoyaltyHistory(
        accesToken:String,
        page:Int
    ) : Single<LoyaltyResponseModel> {
        // The token and page go through unchanged, and the repository's Single comes back
        // untouched.
        return loyaltyRepository.getLoyaltyHistory(accesToken, page)
    }
}
