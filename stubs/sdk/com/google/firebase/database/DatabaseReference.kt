// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served by any registry): writes go into the in-memory FirebaseDatabase, keyed by full path.
package com.google.firebase.database

class DatabaseReference(private val database: FirebaseDatabase, private val path: String) {

    fun updateChildren(update: Map<String, Any?>) {
        update.forEach { (child, value) -> database.values["$path/${child.trim('/')}"] = value }
    }
}
