/*
 * Shows product cards in a row of fixed-width cards, with "loading" rows as the pagination footer.
 * Each card shows one unit's price: the first unit with an offer, else the first unit. It also
 * shows the old price and discount only with an offer, and an out-of-stock label otherwise. Taps
 * go to homeListener with the product when type is "home", else to listener with the position.
 * addLoadingFooter, removeLoadingFooter, addAll and clearAll change the shared list and notify,
 * with the footer removed before a new page is added.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.viewholder.GridPaginationVH
import com.beldalin.order.feature.shared.viewholder.ProductsVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.ImageUtils

/**
 * A horizontal row of product cards that only open the product: on home (type "home") through
 * homeListener with the product, elsewhere through listener with the position. New rows go into
 * the list it was given, which the callers index.
 */
class RelatedItemsAdapter(
    var context: Context?,
    var productsList: MutableList<Products>,
    var listener: OnItemClick? = null,
    var type: String? = null,
    var homeListener: OnHomeProductClicked? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers set it both as a field and through setCurrency.
     */
    @JvmField
    var currency: String? = "NRs"

    /**
     * Does not notify, so only cards bound afterwards show the new currency.
     */
    fun setCurrency(currency: String?) {
        this.currency = currency
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == CategoryConstants.loadingSection) {
            // The footer gets the grid pagination layout, bound to nothing.
            return GridPaginationVH(inflater.inflate(R.layout.layout_grid_pagination, parent, false))
        }
        val view = inflater.inflate(R.layout.adapter_subcategory_item, parent, false)
        // The card width is set to 150 dp in pixels, replacing the layout's width, so every card
        // in the row is the same width.
        view.layoutParams.width = 150.toPxFromDp(parent.context)
        return ProductsVH(view)
    }

    override fun getItemCount(): Int = productsList.size

    // "loading" rows are the pagination footer (loadingSection)
    override fun getItemViewType(position: Int): Int =
        if (productsList[position].type == "loading") CategoryConstants.loadingSection else CategoryConstants.productsSection

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows have nothing to bind.
        if (holder !is ProductsVH) return
        val product = productsList[position]
        val units = product.unitPrice.orEmpty()
        // The first unit with an offer is shown, else the first unit.
        val unit = units.firstOrNull { it.hasOffer == true } ?: units.firstOrNull()
        // No units at all means no unit, so no offer.
        val hasOffer = unit?.hasOffer == true

        // The shimmer is stopped and removed so the card shows its content without the placeholder
        // effect.
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        // The cart controls of the shared card layout are hidden; these cards only open the
        // product.
        holder.rllCartView.viewGone()
        holder.txvSubCatItemName?.text = product.title
        holder.txvSubCatQuantity?.text = unit?.title
        // With an offer the new price is shown, else the selling price; newPrice 90, sellingPrice
        // 100 and hasOffer give 90, and a missing price gives 0.0.
        holder.txvSubCatItemPriceNew?.text = context?.getString(
            R.string.nrs_amount, currency,
            GlobalUtils.formatNumber((if (hasOffer) unit?.newPrice else unit?.sellingPrice) ?: 0.0)
        )
        holder.txvSubCatItemPriceOld?.text = context?.getString(
            R.string.nrs_amount, currency, GlobalUtils.formatNumber(unit?.oldPrice ?: 0.0)
        )
        // OR-ing the strike-through flag leaves it the same however often a recycled holder is
        // bound.
        holder.txvSubCatItemPriceOld?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        // Out of stock only when every unit has stock 0 and none is always available.
        val outOfStock = units.isNotEmpty() && units.all { it.stock == 0 && it.alwaysAvailable != true }
        if (hasOffer) {
            holder.txvDiscount.viewVisible()
            holder.txvSubCatItemPriceOld.viewVisible()
        } else {
            holder.txvDiscount.viewGone()
            holder.txvSubCatItemPriceOld.viewGone()
        }
        // The out-of-stock label is hidden whenever an offer shows, even if every unit is out of
        // stock.
        if (outOfStock && !hasOffer) holder.txvOutOfStock.viewVisible() else holder.txvOutOfStock.viewGone()
        ImageUtils.loadThumbnailImage(context, product, holder.imvSubCatItemImage)
        // The image is clipped to its view's outline.
        holder.imvSubCatItemImage?.clipToOutline = true

        holder.rllGridListView?.setOnClickListener {
            if (type == "home") {
                val current = holder.adapterPosition
                // The position is checked before indexing, as the card may be leaving the list or
                // the list may have been cleared since binding.
                if (current == RecyclerView.NO_POSITION || current >= productsList.size) return@setOnClickListener
                homeListener?.onHomeProductClicked(productsList[current])
            } else {
                // The listener gets the position read at tap time and looks the product up itself.
                listener?.onItemClick(holder.adapterPosition)
            }
        }
    }

    /**
     * A full refresh, as every row is gone at once.
     */
    fun clearAll() {
        productsList.clear()
        notifyDataSetChanged()
    }

    /**
     * Each product is announced on its own as it is appended; a null list adds nothing.
     */
    fun addAll(products: List<Products>?) {
        products?.forEach {
            productsList.add(it)
            notifyItemInserted(productsList.size - 1)
        }
    }

    /**
     * The footer is a Products with type "loading", which getItemViewType maps to the pagination
     * layout.
     */
    fun addLoadingFooter() {
        productsList.add(Products(type = "loading"))
        notifyItemInserted(productsList.size - 1)
    }

    /**
     * Removes the last row only when it is the footer.
     */
    fun removeLoadingFooter() {
        val position = productsList.size - 1
        if (position >= 0 && productsList[position].type == "loading") {
            productsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
