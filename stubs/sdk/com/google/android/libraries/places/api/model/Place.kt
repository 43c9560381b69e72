// Stand-in for Google Places' Place (com.google.android.libraries.places, served only at 6.x, which
// this build's aapt and Kotlin cannot use): a named place at a position, and the fields a search may ask for.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, LAT_LNG }
}
