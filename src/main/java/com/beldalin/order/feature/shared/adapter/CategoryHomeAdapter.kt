/*
 * Shows categories as a row of cells whose look is picked by designType. The values "square",
 * "round" and "oval" each get their own layout and view holder, and any other value, null
 * included, falls back to the round one. onCreateViewHolder and onBindViewHolder branch on the
 * same designType, so binding can cast the holder to the class that creation made, and designType
 * has to keep one value for the adapter's life. Binding sets the title, loads the image with
 * Picasso and sends taps on the whole cell to homeCatListener. setUpView sets spacing for the
 * square and round cells.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.viewholder.CategoryHomeOvalVH
import com.beldalin.order.feature.shared.viewholder.CategoryHomeRoundVH
import com.beldalin.order.feature.shared.viewholder.CategoryHomeVH
import com.beldalin.order.utils.extensions.toPxFromDp
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable

class CategoryHomeAdapter(
    var context: Context?,
    var categoryList: List<Categories>,
    var homeCatListener: OnHomeCategoryClicked,
    var designType: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lives from attach to detach: a fresh one is made on each attach, and detaching disposes it.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        lateinit var rowView: View

        // The same string keys are matched in onBindViewHolder and setUpView. A new design needs a
        // branch in all three places, because a key missing from any of them goes to the round
        // handling there, and the casts only work if all three agree.
        when (designType) {
            "square" -> {
                rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_parent_category_home, parent, false)
                return CategoryHomeVH(rowView)
            }
            "round" -> {
                rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_parent_category_home_circle, parent, false)
                return CategoryHomeRoundVH(rowView)
            }
            "oval" -> {
                rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_category_home_oval, parent, false)
                return CategoryHomeOvalVH(rowView)
            }
            else -> {
                rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_parent_category_home_circle, parent, false)
                return CategoryHomeRoundVH(rowView)
            }
        }
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    /**
     * Each branch first sets spacing, then casts the holder to the class that onCreateViewHolder
     * made for the same designType; a holder of any other class would make the cast throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (designType) {
            "square" -> {
                setUpView(holder, position)
                val categories: Categories = categoryList[position]
                holder as CategoryHomeVH
                holder.txvParentCategory?.text = categories.title
                Picasso.get().load(categories.backgroundImage)
                    ?.placeholder(R.drawable.ic_placeholder)
                    ?.into(holder.imvParentCategory)
                // Clips the image to the view's outline, so a shaped background also trims the
                // loaded picture.
                holder.imvParentCategory?.clipToOutline = true
                // The lambda captures the position given at bind time and reads categoryList with
                // it when the cell is tapped.
                holder.rllHomeCat?.setOnClickListener {
                    homeCatListener.onHomeCatClicked(categoryList[position])
                }
            }
            "round" -> {
                setUpView(holder, position)
                val categories: Categories = categoryList[position]
                holder as CategoryHomeRoundVH
                holder.txvParentCategoryNameRound?.text = categories.title
                Picasso.get().load(categories.backgroundImage)
                    ?.placeholder(R.drawable.ic_placeholder)
                    ?.into(holder.imvParentCategoryRound)
                holder.imvParentCategoryRound?.clipToOutline = true
                holder.rllHomeCatRound?.setOnClickListener {
                    homeCatListener.onHomeCatClicked(categoryList[position])
                }
            }
            "oval" -> {
                setUpView(holder, position)
                val categories: Categories = categoryList[position]
                holder as CategoryHomeOvalVH
                holder.txvCatHomeOval?.text = categories.title
                Picasso.get().load(categories.backgroundImage)
                    ?.placeholder(R.drawable.ic_placeholder)
                    ?.into(holder.civCatItem)
                holder.civCatItem?.clipToOutline = true
                holder.rllCatHomeOval?.setOnClickListener {
                    homeCatListener.onHomeCatClicked(categoryList[position])
                }
            }
            else -> {
                setUpView(holder, position)
                val categories: Categories = categoryList[position]
                holder as CategoryHomeRoundVH
                holder.txvParentCategoryNameRound?.text = categories.title
                Picasso.get().load(categories.backgroundImage)
                    ?.placeholder(R.drawable.ic_placeholder)
                    ?.into(holder.imvParentCategoryRound)
                holder.imvParentCategoryRound?.clipToOutline = true
                holder.rllHomeCatRound?.setOnClickListener {
                    homeCatListener.onHomeCatClicked(categoryList[position])
                }
            }
        }
    }

    // Applies horizontal item spacing, with a wider end margin on the last item.
    private fun setUpView(holder: RecyclerView.ViewHolder?, position: Int) {
        // Both sizes are WRAP_CONTENT, and a new params object is made on each bind, so holders
        // never share one.
        val params: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        // The start margin is 8dp for every item, and the end margin is 16dp on the last item and
        // 8dp elsewhere. With three items, positions 0 and 1 get 8dp at the end and position 2
        // gets 16dp; top and bottom stay 0.
        params.setMargins(
            if (position == 0) toPxFromDp(8, context) else toPxFromDp(
                8,
                context
            ), 0,
            if (position == categoryList.size - 1) toPxFromDp(
                16,
                context
            ) else toPxFromDp(8, context), 0
        )

        when (designType) {
            "oval" -> {
            }
            "square" -> {
                holder as CategoryHomeVH
                holder.rllHomeCat?.layoutParams = params
            }
            "round" -> {
                holder as CategoryHomeRoundVH
                holder.rllHomeCatRound?.layoutParams = params
            }
            else -> {
                holder as CategoryHomeRoundVH
                holder.rllHomeCatRound?.layoutParams = params
            }
        }
    }

}
