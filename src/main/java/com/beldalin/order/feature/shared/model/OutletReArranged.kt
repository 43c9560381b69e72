/*
 * Pairs a required type string with an optional Outlet, which is null unless given.
 */
package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.Outlet

data class OutletReArranged(
    var type: String,
    var store: Outlet? = null
)
