/*
 * Holds one outlet's details, which Gson fills from the JSON keys named in @SerializedName, and
 * lets the object travel between Android components as a Parcelable. The parcel constructor reads
 * the fields in exactly the order that writeToParcel writes them. CREATOR is what Android calls to
 * rebuild an instance from a parcel.
 */
package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Outlet() : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("contact_no")
    var contactNo: String? = null

    @SerializedName("store_image")
    var storeImage: String? = null

    @SerializedName("social_link")
    var socialLink: String? = null

    var hasAptCartInStore: Boolean? = false

    constructor(parcel: Parcel) : this() {
        // The readValue and writeValue pair keeps a null id distinct from any number, and the safe
        // cast gives null if the stored value is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        address = parcel.readString()
        email = parcel.readString()
        contactNo = parcel.readString()
        storeImage = parcel.readString()
        socialLink = parcel.readString()
        hasAptCartInStore = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * The field order here must match the parcel constructor; reordering one side alone shifts
     * every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(address)
        parcel.writeString(email)
        parcel.writeString(contactNo)
        parcel.writeString(storeImage)
        parcel.writeString(socialLink)
        parcel.writeValue(hasAptCartInStore)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Outlet> {
        override fun createFromParcel(parcel: Parcel): Outlet {
            return Outlet(parcel)
        }

        /**
         * Android uses this when unparcelling arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<Outlet?> {
            return arrayOfNulls(size)
        }
    }
}
