/*
 * Holds the views of a round brand row, looked up once by id when the holder is made; an id
 * missing from the layout leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class BrandsRoundVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvPopularItemTitleRound: TextView? = view.findViewById(R.id.txvPopularItemTitleRound)
    var civPopularItemImageRound: ImageView? = view.findViewById(R.id.civPopularItemImageRound)
    var rllBrands: View? = view.findViewById(R.id.rllBrands)
}
