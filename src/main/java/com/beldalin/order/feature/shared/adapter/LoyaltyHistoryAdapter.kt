/*
 * Pages the loyalty history in one RecyclerView whose rows come from getItemViewType: entries,
 * date headers and the loading footer. The caller calls addLoadingFooter while a page loads, then
 * removeLoadingFooter before addAll, as addAll appends at the end and the rows would otherwise
 * land after the footer. clearAll empties the list for a fresh start.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.LoyaltyHistoryReArranged
import com.beldalin.order.feature.shared.viewholder.LoyaltyDateVH
import com.beldalin.order.feature.shared.viewholder.LoyaltyHistoryVH
import com.beldalin.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.util.GlobalUtils

/**
 * Loyalty history: rows with a loyaltyItem are entries, the "loading" row is the pagination
 * footer, and any other row is a date header showing loyaltyDate. New rows go into the list it
 * was given, which the click handler indexes.
 */
class LoyaltyHistoryAdapter(
    var context: Context,
    var loyaltyList: MutableList<LoyaltyHistoryReArranged>,
    var listener: OnItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only stored by setTotalLoyaltyPts; no binding here reads it.
     */
    private var totalLoyaltyPts: String = ""

    fun setTotalLoyaltyPts(totalLoyaltyPts: String) {
        this.totalLoyaltyPts = totalLoyaltyPts
    }

    /**
     * 1042 and 1043 are the view types getItemViewType gives to entries and date headers; any
     * other value, the loading type included, gets the pagination footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1042 -> LoyaltyHistoryVH(inflater.inflate(R.layout.adapter_loyalty_history, parent, false))
            1043 -> LoyaltyDateVH(inflater.inflate(R.layout.adapter_loyalty_date, parent, false))
            else -> OrderHistoryPaginationVH(inflater.inflate(R.layout.adapter_order_history_pagination, parent, false))
        }
    }

    override fun getItemCount(): Int = loyaltyList.size

    /**
     * The "loading" check comes first, so a footer row counts as footer even if it had a
     * loyaltyItem; a row with neither is a date header.
     */
    override fun getItemViewType(position: Int): Int = when {
        loyaltyList[position].type == "loading" -> CategoryConstants.loadingSection
        loyaltyList[position].loyaltyItem != null -> 1042
        else -> 1043
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = loyaltyList[position]
        when (holder) {
            is LoyaltyHistoryVH -> {
                val item = row.loyaltyItem
                holder.txvLoyaltyPointType?.text = item?.pointType
                holder.txvLoyaltyDate?.text = item?.createdAt
                // Missing points show as the formatted 0.0.
                holder.txvLoyaltyPoints?.text = GlobalUtils.formatNumber(item?.points ?: 0.0)
                holder.rllLoyaltyHistory?.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
            }
            is LoyaltyDateVH -> holder.txvLoyaltyDateHeader?.text = row.loyaltyDate
            is OrderHistoryPaginationVH -> {
                // The footer reuses the order history pagination layout, so its reorder/track text
                // and grey divider are hidden and only the loading part shows.
                holder.txvReorderOrTrack.viewGone()
                holder.vwGreyOrder.viewGone()
            }
        }
    }

    /**
     * A full refresh, as every row is gone at once.
     */
    fun clearAll() {
        loyaltyList.clear()
        notifyDataSetChanged()
    }

    /**
     * Each row is announced on its own as it is appended; a null list adds nothing.
     */
    fun addAll(rows: List<LoyaltyHistoryReArranged>?) {
        rows?.forEach {
            loyaltyList.add(it)
            notifyItemInserted(loyaltyList.size - 1)
        }
    }

    /**
     * The footer is a bare row with type "loading" and no item or date.
     */
    fun addLoadingFooter() {
        loyaltyList.add(LoyaltyHistoryReArranged(type = "loading"))
        notifyItemInserted(loyaltyList.size - 1)
    }

    /**
     * Removes the last row only when it is the footer.
     */
    fun removeLoadingFooter() {
        val position = loyaltyList.size - 1
        if (position >= 0 && loyaltyList[position].type == "loading") {
            loyaltyList.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
