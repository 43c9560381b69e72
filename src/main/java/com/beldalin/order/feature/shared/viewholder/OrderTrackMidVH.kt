/*
 * Caches label, date and time TextViews, an ImageView and four plain Views, each found by id once
 * at construction. The plain Views expose only generic operations such as visibility. Any id the
 * inflated layout lacks leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class OrderTrackMidVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvDateMid: TextView? = view.findViewById(R.id.txvDateMid)
    var txvDateMidTime: TextView? = view.findViewById(R.id.txvDateMidTime)
    var txvMidText: TextView? = view.findViewById(R.id.txvMidText)
    var imvTrackMid: ImageView? = view.findViewById(R.id.imvTrackMid)
    var vwMidDown: View? = view.findViewById(R.id.vwMidDown)
    var imvCenterMid: View? = view.findViewById(R.id.imvCenterMid)
    var vwNewMid: View? = view.findViewById(R.id.vwNewMid)
    var vwMidUp: View? = view.findViewById(R.id.vwMidUp)
}
