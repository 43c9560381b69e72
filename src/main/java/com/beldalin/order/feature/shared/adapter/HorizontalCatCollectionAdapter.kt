/*
 * Shows categories as horizontal cards, each with its title and background image. The image is
 * loaded with Picasso, with a placeholder shown while it loads and if it fails. Each image is
 * clipped to its outline, and a tap on the row passes the category that was bound to the required
 * click listener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.viewholder.HorizontalCatCollectionVH
import com.squareup.picasso.Picasso

class HorizontalCatCollectionAdapter(
    var context: Context?,
    var categoriesList: MutableList<Categories>,
    var homeCatListener: OnHomeCategoryClicked
) : RecyclerView.Adapter<HorizontalCatCollectionVH>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorizontalCatCollectionVH {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_category_collection_horizontal, parent, false
        )
        return HorizontalCatCollectionVH(rootView)
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    override fun onBindViewHolder(holder: HorizontalCatCollectionVH, position: Int) {
        val category = categoriesList[position]

        //category
        holder.txvCatName?.text = category.title
        // Picasso cancels any earlier request for the same target, so a recycled holder shows the
        // placeholder and then this category's image.
        Picasso.get()
            .load(category.backgroundImage)
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .into(holder.imvCatCollectionBigImageHorizontal)

        holder.imvCatCollectionBigImageHorizontal?.clipToOutline = true
        holder.imvCatIconHorizontal?.clipToOutline = true
        holder.imvCatCollectionBigImageHorizontal?.clipToOutline = true

        // The lambda captures the category object, so a tap always reports the item that was bound
        // to this row.
        holder.rllHorizontalCat?.setOnClickListener {
            homeCatListener.onHomeCatClicked(category)
        }
        //category ends
    }
}
