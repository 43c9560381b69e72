/*
 * Binds each category to a vertical list row that shows its title and an image, and reports the
 * row's category to homeCatListener when the row is tapped. Rows are created from one layout,
 * since there is only one view type.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.viewholder.VerticalCatCollectionVH
import com.squareup.picasso.Picasso

class VerticalCatCollectionAdapter(
    var context: Context?,
    var categoriesList: MutableList<Categories>,
    var homeCatListener: OnHomeCategoryClicked
) :
    RecyclerView.Adapter<VerticalCatCollectionVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalCatCollectionVH {
        val inflate = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_category_collection_vertical, parent, false)
        return VerticalCatCollectionVH(inflate)
    }

    override fun onBindViewHolder(holder: VerticalCatCollectionVH, position: Int) {
        val s = categoriesList[position]
        holder.txvCatName?.text = s.title
        // The backgroundImage URL is loaded into the icon view, and the placeholder is shown both
        // while loading and if the load fails.
        Picasso.get().load(s.backgroundImage).placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder).into(holder.imvCategoryIcon)
        // With clipToOutline set, each image view's content is clipped to the view's outline.
        holder.imvCatCollectionBigImage?.clipToOutline = true
        holder.imvCategoryIcon?.clipToOutline = true
        // The click handler captures the Categories object, not a position, so it reports the item
        // bound to this row.
        holder.rllVerticalCat?.setOnClickListener(View.OnClickListener {
            homeCatListener.onHomeCatClicked(s)
        })
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }
}
