/*
 * Models a category and its product list, parsed from JSON by Gson and passed between Android
 * components as a Parcelable. The secondary constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor. Any new field must therefore go
 * at the same position in both.
 */
package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppCategory() : Parcelable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("icon")
    var icon: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("position")
    var position: Int? = null

    @Expose
    @SerializedName("products")
    var products: List<Products>? = null

    constructor(parcel: Parcel) : this() {
        // readValue and writeValue keep a null Int as null, which readInt cannot do.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        description = parcel.readString()
        icon = parcel.readString()
        type = parcel.readString()
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        // Relies on Products having its own CREATOR, and a null list written by writeTypedList
        // reads back as null.
        products = parcel.createTypedArrayList(Products.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(icon)
        parcel.writeString(type)
        parcel.writeValue(position)
        parcel.writeTypedList(products)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AppCategory> {
        override fun createFromParcel(parcel: Parcel): AppCategory {
            return AppCategory(parcel)
        }

        override fun newArray(size: Int): Array<AppCategory?> {
            return arrayOfNulls(size)
        }
    }
}
