/*
 * Keeps one order row's container, three TextViews and a further View, each found by id once when
 * the holder is built. A missing id leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class OrderHistoryVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllOrderHistory: View? = view.findViewById(R.id.rllOrderHistory)
    var txvOrderNumber: TextView? = view.findViewById(R.id.txvOrderNumber)
    var txvOrderHistoryStatus: TextView? = view.findViewById(R.id.txvOrderHistoryStatus)
    var txvOrderHistoryDetail: TextView? = view.findViewById(R.id.txvOrderHistoryDetail)
    var txvTrackOrder: View? = view.findViewById(R.id.txvTrackOrder)
}
