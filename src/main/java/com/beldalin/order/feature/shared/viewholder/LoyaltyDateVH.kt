/*
 * Holds a single header TextView, found by id once; it is null if the layout lacks it.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class LoyaltyDateVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvLoyaltyDateHeader: TextView? = view.findViewById(R.id.txvLoyaltyDateHeader)
}
