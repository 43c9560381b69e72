/*
 * Holds a code, an appointment list and Meta parsed by Gson, and is also a Room entity stored in
 * tableAppointmentHistory.
 */
package com.beldalin.order.feature.shared.model.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tableAppointmentHistory")
class AppointmentHistoryResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<AppointmentHistory>? = null

    @SerializedName("meta")
    var meta: Meta? = null
    /**
     * This is the Room primary key, and it is 0 unless set.
     */
    @PrimaryKey
    var aptHistoryPrimaryKey: Int? = 0
}
