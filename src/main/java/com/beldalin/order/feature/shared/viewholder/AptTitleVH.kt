/*
 * Finds the select-outlet label and its ConstraintLayout container once, when the holder is built;
 * either stays null if the layout lacks its id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R

class AptTitleVH(var view: View) : RecyclerView.ViewHolder(view) {

    var txvSelectOutlet : TextView?
    var rllSelectOutlet : ConstraintLayout?

    init {
        txvSelectOutlet = view.findViewById(R.id.txvSelectOutlet)
        rllSelectOutlet = view.findViewById(R.id.rllSelectOutlet)
    }

}
