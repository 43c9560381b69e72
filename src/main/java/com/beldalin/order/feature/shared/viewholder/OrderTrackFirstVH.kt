/*
 * Caches text views for a label, a date and a time, an ImageView and three plain Views, all found
 * by id once at construction. The plain Views allow only generic operations such as visibility
 * without a cast. A missing id leaves null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class OrderTrackFirstVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvFirstText: TextView? = view.findViewById(R.id.txvFirstText)
    var txvDateFirst: TextView? = view.findViewById(R.id.txvDateFirst)
    var txvDateFirstTime: TextView? = view.findViewById(R.id.txvDateFirstTime)
    var imvTrackImage: ImageView? = view.findViewById(R.id.imvTrackImage)
    var vwLineFirst: View? = view.findViewById(R.id.vwLineFirst)
    var vwNew: View? = view.findViewById(R.id.vwNew)
    var imvCenterFirst: View? = view.findViewById(R.id.imvCenterFirst)
}
