/*
 * Binds SubCategory items into adapter_category_child cards. Binding a card stops its shimmer
 * effect, clears the backgrounds of its title and image, sets the title and loads the icon with
 * Picasso. Margins then depend on the item's place in the list, so the first and last cards get a
 * wider outer edge. A tap on a card passes the sub-category's id, title and hasProduct flag to the
 * OnClickListener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnClickListener
import com.beldalin.order.feature.shared.model.response.SubCategory
import com.beldalin.order.feature.shared.viewholder.CategoryChildVH
import com.beldalin.order.utils.extensions.toPxFromDp
import com.squareup.picasso.Picasso

class CategoryChildAdapter(
    var context: Context?,
    var subCategoriesList: List<SubCategory>,
    var listener: OnClickListener
) :
    RecyclerView.Adapter<CategoryChildVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryChildVH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_category_child, parent, false)
        return CategoryChildVH(itemView)
    }

    override fun getItemCount(): Int {
        return subCategoriesList.size
    }

    override fun onBindViewHolder(holder: CategoryChildVH, position: Int): Unit = with(holder) {

        val subCategory = subCategoriesList[position]
        setSubcategories(this, subCategory, position)

        // A missing id falls back to 0, a missing title to an empty string, and a missing
        // hasProduct to false.
        holder.rllSubCategory?.setOnClickListener {
            listener.onSubCategoryClicked(
                subCategory.id ?: 0,
                subCategory.title ?: "",
                subCategory?.hasProduct ?: false
            )
        }
    }

    private fun setSubcategories(
        holder: CategoryChildVH, subCategory: SubCategory, position: Int
    ) = with(holder)
    {
        // Turning off the shimmer and removing the backgrounds takes away the loading look once
        // real data is bound.
        sflShimmerCategoryChild?.stopShimmer()
        sflShimmerCategoryChild?.setShimmer(null)
        txvSubCategoryTitle?.background = null
        imvSubCategory?.background = null

        txvSubCategoryTitle?.text = subCategory.title
        Picasso.get().load(subCategory.icon).into(imvSubCategory)

        // Each card is 80dp wide and as tall as its content, and its image box is 80x80dp with 4dp
        // margins on the top and both sides and none below.
        val layoutparams = RelativeLayout.LayoutParams(80.toPxFromDp(context), RelativeLayout.LayoutParams.WRAP_CONTENT)
        val imageLayoutParams = RelativeLayout.LayoutParams(80.toPxFromDp(context), 80.toPxFromDp(context))
        imageLayoutParams.setMargins(4.toPxFromDp(context), 4.toPxFromDp(context), 4.toPxFromDp(context), 0)

        // First and last items get a wider outer margin
        when (position) {
            // For five items, position 0 gets margins of 12/4/4/0 dp (start, top, end, bottom),
            // position 4 gets 4/4/12/0, and positions 1 to 3 take the else branch.
            0 -> {
                layoutparams.setMargins(12.toPxFromDp(context), 4.toPxFromDp(context), 4.toPxFromDp(context), 0)
                rllSubCategory?.layoutParams = layoutparams
                rllCategoryImage?.layoutParams = imageLayoutParams
            }

            // With one item, position 0 matches only the first branch, giving a 12dp start margin
            // and a 4dp end margin. Middle positions take the else branch, which puts back the layout's own 4dp margins.
            subCategoriesList?.size!! - 1 -> {
                // The last card mirrors the first, with the 12dp margin on its end side.
                layoutparams.setMargins(4.toPxFromDp(context), 4.toPxFromDp(context), 12.toPxFromDp(context), 0)
                rllSubCategory?.layoutParams = layoutparams
                rllCategoryImage?.layoutParams = imageLayoutParams
            }

            else -> {
                layoutparams.setMargins(4.toPxFromDp(context), 4.toPxFromDp(context), 4.toPxFromDp(context), 4.toPxFromDp(context))
                rllSubCategory?.layoutParams = layoutparams
                // Middle cards use a fresh 80x80dp image box with no margins in place of the
                // 4dp-margin one.
                rllCategoryImage?.layoutParams = RelativeLayout.LayoutParams(80.toPxFromDp(context), 80.toPxFromDp(context))
            }
        }
    }
}
