/*
 * Holds an AptDetailService together with nullable type and parentName strings; every field is
 * mutable and defaults to null.
 */
package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.AptDetailService

data class AptDetailServiceReArranged(
    var type: String? = null,
    var parentName: String? = null,
    var service: AptDetailService? = null
)
