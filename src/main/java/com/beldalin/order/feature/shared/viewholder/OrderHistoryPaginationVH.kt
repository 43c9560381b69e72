/*
 * Holds two plain View references found by id once at construction; either is null if missing.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class OrderHistoryPaginationVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvReorderOrTrack: View? = view.findViewById(R.id.txvReorderOrTrack)
    var vwGreyOrder: View? = view.findViewById(R.id.vwGreyOrder)
}
