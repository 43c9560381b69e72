/*
 * Holds the name, image and container views of a parent-category item, found once by id and null
 * if the layout lacks them.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class CategoryHomeVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvParentCategory: TextView? = view.findViewById(R.id.txvParentCategory)
    var imvParentCategory: ImageView? = view.findViewById(R.id.imvParentCategory)
    var rllHomeCat: View? = view.findViewById(R.id.rllHomeCat)
}
