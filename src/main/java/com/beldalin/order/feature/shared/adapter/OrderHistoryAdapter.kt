/*
 * Lists the user's orders from one list in which a null entry is the loading footer.
 * getItemViewType turns null into the pagination type and any order into 1050, and
 * onCreateViewHolder and onBindViewHolder branch on that. The caller pages by calling
 * addLoadingFooter while loading, then removeLoadingFooter and addAll, as addAll appends after
 * whatever is last. Row and "Track order" taps give the position to separate listeners.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.OnTrackOrReorderClick
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.beldalin.order.feature.shared.viewholder.OrderHistoryVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils

/**
 * The user's orders, newest first; a null entry at the end is the loading footer of the next page.
 * A row opens the order, its "Track order" the order's status timeline.
 */
class OrderHistoryAdapter(
    var context: Context,
    var orders: MutableList<OrderByIdResponse?>,
    var listener: OnItemClick,
    var trackListener: OnTrackOrReorderClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on each bind, so a new value shows only on rows bound afterwards.
     */
    var currency: String? = "NRs"

    override fun getItemViewType(position: Int) = if (orders[position] == null) CategoryConstants.loadingSection else 1050

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1050) OrderHistoryVH(inflater.inflate(R.layout.adapter_order_history, parent, false))
        else OrderHistoryPaginationVH(inflater.inflate(R.layout.adapter_order_history_pagination, parent, false))
    }

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = orders[position]
        // The footer hides the reorder/track text and grey divider of the shared pagination
        // layout.
        if (holder is OrderHistoryPaginationVH) {
            holder.txvReorderOrTrack.viewGone()
            holder.vwGreyOrder.viewGone()
        } else if (holder is OrderHistoryVH && order != null) {
            holder.txvOrderNumber?.text = context.getString(R.string.order_num, order.orderNumber)
            holder.txvOrderHistoryStatus?.text = order.status
            // The detail line is the formatted order date and the amount with the currency; a
            // missing total shows as 0.0.
            holder.txvOrderHistoryDetail?.text = context.getString(R.string.order_history_row,
                DateFormatterUtils.formatDate(order.orderDate), context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(order.total ?: 0.0)))
            holder.rllOrderHistory?.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
            holder.txvTrackOrder?.setOnClickListener {
                // The track listener gets the row position and the track_order text, which tells
                // it which action was asked for.
                trackListener.onTrackOrReorderClick(holder.adapterPosition, context.getString(R.string.track_order))
            }
        }
    }

    /**
     * Announces one range; with 10 rows and 5 new orders it notifies positions 10 to 14 (start 10,
     * count 5).
     */
    fun addAll(list: List<OrderByIdResponse>) {
        val start = orders.size
        orders.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addLoadingFooter() {
        orders.add(null)
        notifyItemInserted(orders.size - 1)
    }

    fun removeLoadingFooter() {
        // Only a null last entry is removed, so a call without a footer, or on an empty list, does
        // nothing.
        if (orders.isNotEmpty() && orders.last() == null) {
            orders.removeAt(orders.size - 1)
            // After removeAt the size equals the footer's old index, so this notifies the removed
            // position.
            notifyItemRemoved(orders.size)
        }
    }
}
