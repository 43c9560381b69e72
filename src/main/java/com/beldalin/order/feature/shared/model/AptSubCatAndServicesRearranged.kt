package com.beldalin.order.feature.shared.model

import com.beldalin.order.feature.shared.model.response.AppointmentServices

/**
 * One row of the services list: a sub category title, a service, or a "noServices" row.
 */
data class AptSubCatAndServicesRearranged(
    var type: String? = null,
    var aptSubCategory: AptSubCat? = null,
    var aptService: AppointmentServices? = null
)
