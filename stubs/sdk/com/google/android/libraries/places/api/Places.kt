// Stand-in for Google Places' Places (com.google.android.libraries.places, served only at 6.x, which
// this build's aapt and Kotlin cannot use): remembers the key it was initialised with.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    fun isInitialized() = apiKey != null

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
