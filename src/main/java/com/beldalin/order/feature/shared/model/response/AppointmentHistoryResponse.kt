package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class AppointmentHistoryResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<AppointmentHistory>? = null

    @SerializedName("meta")
    var meta: Meta? = null
    /**
     * Starts at 0, not null; JSON changes it only under this key.
     */
    var aptHistoryPrimaryKey: Int? = 0
}
