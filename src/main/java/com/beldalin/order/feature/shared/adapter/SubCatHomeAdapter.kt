package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.SubCategory
import com.beldalin.order.feature.shared.viewholder.SubCatHomeVH
import com.squareup.picasso.Picasso

/**
 * Has one view type, so the loading footer is a blank SubCategory drawn with the normal row
 * layout.
 */
class SubCatHomeAdapter(
    var context: Context?,
    var subCatList: MutableList<SubCategory>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<SubCatHomeVH>() {
    private var isLoadingAdded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCatHomeVH {
        val inflate = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_subcat_home, parent, false)
        return SubCatHomeVH(inflate)
    }

    override fun getItemCount(): Int {
        return subCatList.size
    }

    override fun onBindViewHolder(holder: SubCatHomeVH, position: Int) {
        val subCat = subCatList[position]
        holder.txvCatName?.text = subCat.title
        // Shows the placeholder until the icon loads. No error image is set.
        Picasso.get().load(subCat.icon).placeholder(R.drawable.ic_placeholder)
            .into(holder.imvSubCatImage)
        holder.imvSubCatImage?.clipToOutline = true

        // Reports the position captured at bind time, not the holder's current position.
        holder.rllSubCat?.setOnClickListener(View.OnClickListener { listener.onItemClick(position) })
    }

    /**
     * Adds the given result to the list.
     */
    fun add(r: SubCategory) {
        subCatList.add(r)
        notifyItemInserted(subCatList.size - 1)
    }

    /**
     * Adds the given results to the list.
     *
     * @param categoryResponseList - given result list
     */
    fun addAll(categoryResponseList: List<SubCategory>?) {
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    /**
     * Deletes given result from the list.
     */
    fun remove(r: SubCategory?) {
        val position = subCatList.indexOf(r)
        if (position > -1) {
            subCatList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears complete list by removing entries.
     */
    fun clear() {
        isLoadingAdded = false
        // Empties one row at a time with a removal notification each. clearAll refreshes once.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        subCatList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Adds loading footer in last index of list.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is an empty SubCategory. removeLoadingFooter recognises it by its null id.
        add(SubCategory())
    }

    /**
     * Removes loading footer in last index of list.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = subCatList.size - 1
        if (position < 0) return
        val r: SubCategory? = getItem(position)
        // Removes the last item only if its id is null, so a real subcategory at the end stays. An
        // empty list has nothing to remove.
        if (subCatList[position].id == null && r != null) {
            subCatList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Returns the item at the given position.
     */
    fun getItem(position: Int): SubCategory? {
        return subCatList[position]
    }
}
