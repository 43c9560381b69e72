/*
 * Holds a cell's name TextView, an ImageView and its container, each found by id once at
 * construction. A missing id leaves null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class SubCatHomeVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvCatName: TextView? = view.findViewById(R.id.txvCatName)
    var imvSubCatImage: ImageView? = view.findViewById(R.id.imvSubCatImage)
    var rllSubCat: View? = view.findViewById(R.id.rllSubCat)
}
