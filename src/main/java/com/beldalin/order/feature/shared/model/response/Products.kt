package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A product with its units and images. cartQuantity "" means not in the cart. It travels in
 * bundles as a Parcelable whose parcel holds the JSON of the product.
 */
class Products(var type: String? = null) : Parcelable {
    var id: Int? = null
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    var link: String? = null
    var images: MutableList<Images>? = null
    val unitPrice: MutableList<UnitPrice>? = null
    var cartQuantity: String? = ""
    var favoriteId: Int? = null
    var isFavorite: Boolean? = null
    var toEnableBtn: Boolean? = true
    var toEnableDeleteBtn: Boolean? = true

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Products> {
        override fun createFromParcel(parcel: Parcel): Products = Gson().fromJson(parcel.readString(), Products::class.java)

        override fun newArray(size: Int) = arrayOfNulls<Products>(size)
    }
}
