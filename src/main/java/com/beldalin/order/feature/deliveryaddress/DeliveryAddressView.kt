/*
 * The screen that DeliveryAddressPresenter drives: a progress indicator around each request, then
 * the resulting address list.
 */
package com.beldalin.order.feature.deliveryaddress

import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.model.response.DeliveryAddress

interface DeliveryAddressView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showAddresses(addresses: List<DeliveryAddress>)
}
