/*
 * Feeds a RecyclerView from a mutable list of RedeemProduct entries, where each entry's type
 * string picks either a product row or a loading footer row. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills product rows with
 * title, points text and a Picasso-loaded image. The caller pages data in with addAll, brackets
 * each load with addLoadingFooter and removeLoadingFooter, and receives clicks as adapter
 * positions through OnItemClick. The list is changed in place, and each change is followed by its
 * matching notify call.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.RedeemProduct
import com.beldalin.order.feature.shared.viewholder.RedeemProductPagination
import com.beldalin.order.feature.shared.viewholder.RedeemProductVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.squareup.picasso.Picasso

/**
 * redeemProducts is the caller's own list, so positions in the adapter are its indices and edits
 * made here are seen by the caller too.
 */
class RedeemProductsAdapter(
    var context: Context,
    var redeemProducts: MutableList<RedeemProduct>,
    var listener: OnItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set true by addLoadingFooter and false by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded: Boolean = false

    // View type redeemProductSection is a redeem product row, loadingSection the loading footer
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CategoryConstants.redeemProductSection -> {
                val didView = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_redeem_product,
                    parent,
                    false
                )
                RedeemProductVH(didView)
            }
            else -> {
                val didView = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_redeem_product_pagination,
                    parent,
                    false
                )
                RedeemProductPagination(didView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val restaurant = redeemProducts[position]

        when (getItemViewType(position)) {
            // Footer rows need no binding, so only product rows reach showDetails; the cast holds
            // because getItemViewType and onCreateViewHolder agree on the type.
            CategoryConstants.redeemProductSection -> showDetails(restaurant, holder as RedeemProductVH)
        }
    }

    override fun getItemCount(): Int {
        return redeemProducts.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than "redeemProduct", including "loading" or null, renders as the
        // loadingSection footer.
        return when (redeemProducts[position].type) {
            "redeemProduct" -> CategoryConstants.redeemProductSection
            else -> CategoryConstants.loadingSection
        }
    }

    private fun showDetails(redeemProduct: RedeemProduct, redeemProductVH: RedeemProductVH) {

        redeemProductVH.txvRedeemProductName?.text = redeemProduct.title
        // points is turned into a string and passed as the format argument of points_only.
        redeemProductVH.txvRedeemPayOnlyPts?.text = context.getString(R.string.points_only,redeemProduct.points.toString())
        Picasso.get()
            .load(redeemProduct.image)
            .placeholder(R.drawable.ic_category_placeholder)
            .into(redeemProductVH.imvRedeemProduct)
        // Clips the image's drawing to the view's outline.
        redeemProductVH.imvRedeemProduct?.clipToOutline = true


        redeemProductVH.rllRedeemProduct?.setOnClickListener {
            // adapterPosition is read when the click happens rather than captured at bind time, so
            // the index stays right after inserts or removals above this row.
            listener.onItemClick(redeemProductVH.adapterPosition)
        }
    }

    fun add(product: RedeemProduct) {
        redeemProducts.add(product)
        // The new entry is last, so its index is size minus one; adding to an empty list makes
        // size 1 and notifies position 0.
        notifyItemInserted(redeemProducts.size - 1)
    }

    /**
     * A null list adds nothing; items are added and notified one at a time.
     */
    fun addAll(categoryResponseList: List<RedeemProduct>?) {
        categoryResponseList?.forEach { product ->
            add(product)
        }
    }

    fun remove(product: RedeemProduct?) {
        // indexOf uses equals, so the first matching entry is removed; a product not in the list
        // gives -1 and nothing changes.
        val position: Int = redeemProducts.indexOf(product)
        if (position > -1) {
            redeemProducts.removeAt(position)
            notifyItemRemoved(position)
        }
    }


    fun clear() {
        isLoadingAdded = false
        // Removes entry 0 until the list is empty, sending one removal notification per item,
        // where clearAll sends a single full refresh.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }


    fun clearAll() {
        isLoadingAdded = false
        redeemProducts.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // getItemViewType maps this "loading" entry to the loadingSection footer.
        add(
            RedeemProduct(
                type = "loading"
            )
        )
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Only the last entry is checked. On an empty list the index is -1 and nothing is removed.
        val position = redeemProducts.size - 1
        val product: RedeemProduct? = redeemProducts.getOrNull(position)
        if (product != null && redeemProducts[position].type == "loading") {
            redeemProducts.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): RedeemProduct? {
        return redeemProducts[position]
    }

}
