/*
 * One product image, tied to a unit price id, with a selection flag that starts false. It crosses
 * Android parcels as a single Gson JSON string.
 */
package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

class Images() : Parcelable {
    var imageName: String? = null
    var unitPriceId: Int? = null
    var isSelected: Boolean = false

    /**
     * Writes the whole object as one JSON string. createFromParcel reads back that one string, so
     * the two must stay matched.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images = Gson().fromJson(parcel.readString(), Images::class.java)

        override fun newArray(size: Int) = arrayOfNulls<Images>(size)
    }
}
