/*
 * Ignores the loaded config's contents and calls the view's setWarehoouseTitleAndGoToMain.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

class ConfigResponseConsumer(private val view: LoadingView): Consumer<ConfigResponse> {
    override fun accept(response: ConfigResponse?) {
        view.setWarehoouseTitleAndGoToMain()
    }
}
