// Stand-in for Google Places' PlaceSelectionListener (com.google.android.libraries.places, served only
// at 6.x, which this build's aapt and Kotlin cannot use): what AutocompleteSupportFragment reports to.
package com.google.android.libraries.places.widget.listener

import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place

interface PlaceSelectionListener {
    fun onPlaceSelected(place: Place)
    fun onError(status: Status)
}
