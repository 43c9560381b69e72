/*
 * Keeps one history row's container and three TextViews, looked up by id at construction so
 * binding reuses them. Each is null when its id is missing.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class LoyaltyHistoryVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllLoyaltyHistory: View? = view.findViewById(R.id.rllLoyaltyHistory)
    var txvLoyaltyPointType: TextView? = view.findViewById(R.id.txvLoyaltyPointType)
    var txvLoyaltyDate: TextView? = view.findViewById(R.id.txvLoyaltyDate)
    var txvLoyaltyPoints: TextView? = view.findViewById(R.id.txvLoyaltyPoints)
}
