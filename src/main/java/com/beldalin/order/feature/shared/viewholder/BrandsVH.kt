/*
 * Holds a brand row's name, image and container views, found once by id when the holder is built
 * and null if the layout lacks that id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class BrandsVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvBrandName: TextView? = view.findViewById(R.id.txvBrandName)
    var civPopularItemImage: ImageView? = view.findViewById(R.id.civPopularItemImage)
    var rllBrands: View? = view.findViewById(R.id.rllBrands)
}
