// Stand-in for Google Places' AutocompleteSupportFragment (com.google.android.libraries.places, served
// only at 6.x, which this build's aapt and Kotlin cannot use): a search field; the typed text is looked
// up with the device's Geocoder when the search key is pressed, and the first match is reported as a
// Place with the fields asked for (an error status when nothing matches).
package com.google.android.libraries.places.widget

import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

class AutocompleteSupportFragment : Fragment() {
    private var listener: PlaceSelectionListener? = null
    private var fields: List<Place.Field> = emptyList()

    fun setPlaceFields(fields: List<Place.Field>) {
        this.fields = fields
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditText(inflater.context).apply {
            hint = "Search"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { v, _, _ -> search(v.text.toString()); true }
        }

    private fun search(text: String) {
        val found = try {
            Geocoder(requireContext()).getFromLocationName(text, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        if (found == null) listener?.onError(Status(CommonStatusCodes.ERROR))
        else listener?.onPlaceSelected(Place(
            (found.featureName ?: text).takeIf { Place.Field.NAME in fields },
            LatLng(found.latitude, found.longitude).takeIf { Place.Field.LAT_LNG in fields }
        ))
    }
}
