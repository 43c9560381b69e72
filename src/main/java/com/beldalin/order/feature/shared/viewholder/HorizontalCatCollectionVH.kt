/*
 * Holds a category cell's name text, two ImageViews and its container, each looked up by id once
 * when the holder is created. Any id absent from the layout leaves that field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class HorizontalCatCollectionVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvCatName: TextView? = view.findViewById(R.id.txvCatName)
    var imvCatIconHorizontal: ImageView? = view.findViewById(R.id.imvCatIconHorizontal)
    var imvCatCollectionBigImageHorizontal: ImageView? = view.findViewById(R.id.imvCatCollectionBigImageHorizontal)
    var rllHorizontalCat: View? = view.findViewById(R.id.rllHorizontalCat)
}
