// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served
// by any registry): one in-memory database for the process, keeping each value by its path.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    val values: MutableMap<String, Any?> = mutableMapOf()

    val reference: DatabaseReference
        get() = DatabaseReference(this, "")

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
