/*
 * Finds a time-slot row's label and its enclosing layout once, when the holder is built, so an
 * adapter can update each bound row.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.utils.util.customviews.RegularTextView

class AptTimeVH(var view: View) : RecyclerView.ViewHolder(view) {

    var txvTime : RegularTextView?
    var rllTime : RelativeLayout?

    init {
        txvTime = view.findViewById(R.id.txvTime)
        rllTime = view.findViewById(R.id.rllTime)
    }
}
