/*
 * Carries appointment booking input as seven nullable strings and implements Parcelable by hand,
 * so it can be passed in a Bundle or Intent. writeToParcel writes the fields in declaration order,
 * and the Parcel constructor reads them back in that same order. Adding, removing or reordering a
 * field means changing both places together.
 */
package com.beldalin.order.feature.shared.model

import android.os.Parcel
import android.os.Parcelable

data class AptPostModel(
    var aptDateTime: String? = null,
    var aptForName: String? = null,
    var aptForEmail: String? = null,
    var aptForPhoneNum: String? = null,
    var aptBookingNote: String? = null,
    var aptTime: String? = null,
    var aptForYourselfOrOther: String? = null
) : Parcelable {
    /**
     * readString may return null, which fits because every field is String?.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aptDateTime)
        parcel.writeString(aptForName)
        parcel.writeString(aptForEmail)
        parcel.writeString(aptForPhoneNum)
        parcel.writeString(aptBookingNote)
        parcel.writeString(aptTime)
        parcel.writeString(aptForYourselfOrOther)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable creator by the static field name CREATOR, so this
     * companion's name must stay as it is.
     */
    companion object CREATOR : Parcelable.Creator<AptPostModel> {
        override fun createFromParcel(parcel: Parcel): AptPostModel {
            return AptPostModel(parcel)
        }

        override fun newArray(size: Int): Array<AptPostModel?> {
            return arrayOfNulls(size)
        }
    }
}
