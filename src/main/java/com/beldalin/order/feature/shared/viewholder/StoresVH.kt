/*
 * Caches an outlet row's name, location, email and contact TextViews and its container, each found
 * by id once when the holder is built. An absent id leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class StoresVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvOutletName: TextView? = view.findViewById(R.id.txvOutletName)
    var txvLocationOutlet: TextView? = view.findViewById(R.id.txvLocationOutlet)
    var txvEmailOutlet: TextView? = view.findViewById(R.id.txvEmailOutlet)
    var txvContactOutlet: TextView? = view.findViewById(R.id.txvContactOutlet)
    var rllOutlet: View? = view.findViewById(R.id.rllOutlet)
}
