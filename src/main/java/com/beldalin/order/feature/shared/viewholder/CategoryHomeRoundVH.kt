/*
 * Holds the name, image and container views of a round parent-category item, found once by id when
 * the holder is built and null if absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class CategoryHomeRoundVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvParentCategoryNameRound: TextView? = view.findViewById(R.id.txvParentCategoryNameRound)
    var imvParentCategoryRound: ImageView? = view.findViewById(R.id.imvParentCategoryRound)
    var rllHomeCatRound: View? = view.findViewById(R.id.rllHomeCatRound)
}
