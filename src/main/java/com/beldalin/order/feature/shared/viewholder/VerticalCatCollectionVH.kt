/*
 * Holds a category cell's name text, an icon ImageView, a big-image field and its container, each
 * found by id once. Unlike the horizontal holder, the big image here is typed only as View.
 * Missing ids leave null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class VerticalCatCollectionVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvCatName: TextView? = view.findViewById(R.id.txvCatName)
    var imvCategoryIcon: ImageView? = view.findViewById(R.id.imvCategoryIcon)
    var imvCatCollectionBigImage: View? = view.findViewById(R.id.imvCatCollectionBigImage)
    var rllVerticalCat: View? = view.findViewById(R.id.rllVerticalCat)
}
