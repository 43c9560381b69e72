/*
 * Holds a category's title and the nested RecyclerView for its sub-categories, both found by id
 * once.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var rcvSubCategories: RecyclerView? = view.findViewById(R.id.rcvSubCategories)
    var txvCategoryTitle: TextView? = view.findViewById(R.id.txvCategoryTitle)
}
