package com.beldalin.order.feature.account

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The phone's geocoder as far as the map screen uses it: it knows one place, Durbar Marg, found by
 * its name and by its position.
 */
@Implements(Geocoder::class)
class GeocoderFake {
    private val place = Address(Locale.US).apply {
        featureName = "Durbar Marg"
        latitude = 27.71
        longitude = 85.32
        setAddressLine(0, "Durbar Marg, Kathmandu")
    }

    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        listOf(place).filter { it.featureName == name }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(place).filter { it.latitude == latitude && it.longitude == longitude }
}
