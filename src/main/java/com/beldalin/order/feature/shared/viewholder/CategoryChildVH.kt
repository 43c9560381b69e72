/*
 * Holds a sub-category row's views, found by id when the holder is made and null where the layout
 * lacks the id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.facebook.shimmer.ShimmerFrameLayout

class CategoryChildVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Typed as ShimmerFrameLayout so its shimmer can be started and stopped directly.
     */
    var sflShimmerCategoryChild: ShimmerFrameLayout? = view.findViewById(R.id.sflShimmerCategoryChild)
    var txvSubCategoryTitle: TextView? = view.findViewById(R.id.txvSubCategoryTitle)
    var imvSubCategory: ImageView? = view.findViewById(R.id.imvSubCategory)
    var rllSubCategory: View? = view.findViewById(R.id.rllSubCategory)
    var rllCategoryImage: View? = view.findViewById(R.id.rllCategoryImage)
}
