/*
 * Holds two container Views found by id once at construction; each is null if its id is missing.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class ServicesVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllCatering: View? = view.findViewById(R.id.rllCatering)
    var rllMealBox: View? = view.findViewById(R.id.rllMealBox)
}
