/*
 * Opens the main screen once the previous step has saved the rearranged home model.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import io.reactivex.functions.Consumer

class HomeSuccessConsumer(private val view: LoadingView): Consumer<HomeReArrangedModel> {
    override fun accept(model: HomeReArrangedModel?) {
        val arrangedHome = model?.homeRearrangedModel
        view.goToMainActivity()
    }
}
