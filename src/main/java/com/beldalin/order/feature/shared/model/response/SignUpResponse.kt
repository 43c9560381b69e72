/*
 * The signed-in user's profile: identity, contact details, verification, timestamps, image and
 * loyalty standing. The same object is saved by Room, read and written by Gson, and passed between
 * screens as a parcel, so a field added here appears in all three.
 */
package com.beldalin.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

/**
 * The user's profile, one row in tableSignUpResponse. It travels in intents as a Parcelable
 * whose parcel holds the JSON of the profile.
 */
@Entity(tableName = "tableSignUpResponse")
class SignUpResponse() : Parcelable {
    /**
     * A Room key kept apart from the server's user id. If left at 0, every saved profile shares
     * this one key.
     */
    @PrimaryKey
    var profileKey: Int? = 0
    var id: Int? = null
    var email: String? = null
    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var verified: Boolean? = null
    var mobileNumber: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var image: String? = null
    /**
     * The loyalty point counts and the points needed for the next level are all kept as strings.
     */
    var totalLoyaltyPoints: String? = null
    var currentLoyaltyPoints: String? = null
    var userLevel: String? = null
    var nextLevel: String? = null
    var requiredLoyaltyPointsNext: String? = null

    /**
     * Writes the whole profile as one JSON string. createFromParcel reads back exactly that single
     * string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * Named CREATOR so the class exposes the static field that Android requires for Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<SignUpResponse> {
        override fun createFromParcel(parcel: Parcel): SignUpResponse = Gson().fromJson(parcel.readString(), SignUpResponse::class.java)

        override fun newArray(size: Int) = arrayOfNulls<SignUpResponse>(size)
    }
}
