/*
 * Writes a user, device and token record to Firebase Realtime Database at a per-device path and
 * reports the result as an RxJava Single.
 */
package com.beldalin.order.feature.loading

import com.beldalin.order.network.FirebasePost
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import io.reactivex.Single

class LoadingInteractor {

    private val mDatabase : DatabaseReference?  =  FirebaseDatabase.getInstance().reference


    fun postToFirebase(userId: String, deviceID: String?, token: String): Single<String> {

        return Single.create { e ->
            val post =
                FirebasePost(userId, deviceID, token).toMap();

            val childUpdates = mutableMapOf<String, Any?>();
            // A null deviceID turns into the text "null" in this path.
            childUpdates["/BeldaLin/Users/$deviceID"] = post;
            mDatabase?.updateChildren(childUpdates);

            // Success is emitted right after the update is requested, without waiting for the
            // write, and also when mDatabase is null.
            e.onSuccess("Successful")
        }

    }



}
