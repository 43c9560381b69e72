/*
 * Holds the server's cart (amounts, discounts, messages and lines) in one shape that Room, Gson
 * and Android parcels all share. writeToParcel and CREATOR.createFromParcel are a matched pair
 * around a single string, so every field, uniqueId included, makes the trip.
 */
package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

/**
 * The cart, one row in tableCartResponse; cartProducts is stored as JSON text. It travels in
 * intents as a Parcelable whose parcel holds the same JSON.
 */
@Entity(tableName = "tableCartResponse")
class CartResponse() : Parcelable {
    /**
     * The Room key is separate from the server's id. Unless it is set, every saved cart uses key
     * 0.
     */
    @PrimaryKey
    var uniqueId: Int? = 0
    var id: Int? = null
    var cartNumber: String? = null
    var categoryId: Int? = null
    var warehouseId: Int? = null
    var orderAmount: Double? = null
    var discount: Double? = null
    var subTotal: Double? = null
    var deliveryCharge: Double? = null
    var total: Double? = null
    var message: String? = null
    var cartProducts: List<CartProduct>? = null
    var deliveryDiscount: Double? = null
    var offerDiscount: Double? = null
    var campaignMessage: String? = null

    /**
     * Writes the whole object as one JSON string and ignores flags. createFromParcel must read
     * back exactly that single string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field that Android
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CartResponse> {
        override fun createFromParcel(parcel: Parcel): CartResponse = Gson().fromJson(parcel.readString(), CartResponse::class.java)

        override fun newArray(size: Int) = arrayOfNulls<CartResponse>(size)
    }
}
