/*
 * Caches label, date and time TextViews, an ImageView and two plain Views, all found by id once
 * when the holder is built. A plain View gives only generic operations such as visibility, and a
 * missing id leaves null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class OrderTrackLastVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvDateLast: TextView? = view.findViewById(R.id.txvDateLast)
    var txvDateLastTime: TextView? = view.findViewById(R.id.txvDateLastTime)
    var txvLastText: TextView? = view.findViewById(R.id.txvLastText)
    var imvTrackLast: ImageView? = view.findViewById(R.id.imvTrackLast)
    var vwLastTop: View? = view.findViewById(R.id.vwLastTop)
    var imvCenterLast: View? = view.findViewById(R.id.imvCenterLast)
}
