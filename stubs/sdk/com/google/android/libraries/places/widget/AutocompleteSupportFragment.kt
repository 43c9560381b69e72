// Stand-in for Google Places' AutocompleteSupportFragment (com.google.android.libraries.places, served
// only at 6.x, which this build's aapt and Kotlin cannot use): the app only declares a field of it.
package com.google.android.libraries.places.widget

import androidx.fragment.app.Fragment

class AutocompleteSupportFragment : Fragment()
