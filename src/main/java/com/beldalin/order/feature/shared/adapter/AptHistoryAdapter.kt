/*
 * Shows a paged list of appointment history entries: entries whose type is aptHistory are drawn as
 * cards, and any other entry, such as the one addLoadingFooter appends with type loading, is drawn
 * as a footer. The adapter works directly on the caller's mutable list, so add, addAll, remove and
 * removeLoadingFooter change it and send the matching item notification, while clearAll empties it
 * with a full refresh. Tapping a card reports its position to the OnItemClick listener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.AppointmentHistory
import com.beldalin.order.feature.shared.viewholder.AptHistoryVH
import com.beldalin.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils
import java.util.Locale

class AptHistoryAdapter(
    var context: Context,
    var aptHistoryList: MutableList<AppointmentHistory>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoadingAdded = false
    /**
     * Put in front of each total through the nrs_amount string and read at bind time, so changing
     * it only affects rows bound afterwards.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // aptHistorySection: appointment history row, loadingSection: loading footer
        return when (viewType) {
            // Only aptHistorySection gets the history layout. Every other view type, including the
            // loading entry's loadingSection, gets the pagination footer.
            CategoryConstants.aptHistorySection -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_apt_history, parent, false)
                AptHistoryVH(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_history_pagination, parent, false)
                OrderHistoryPaginationVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val aptHistoryResponse = aptHistoryList[position]

        when (getItemViewType(position)) {
            CategoryConstants.aptHistorySection -> {
                val aptHistoryVH = holder as AptHistoryVH

                aptHistoryVH.txvStoreName?.text = aptHistoryResponse.storeLocator?.title
                aptHistoryVH.txvAptDate?.text =
                    DateFormatterUtils.formatDatePromoCode(aptHistoryResponse.appointmentDateTime)
                aptHistoryVH.txvStoreLocation?.text = aptHistoryResponse.storeLocator?.address
                aptHistoryVH.txvAptTotal?.text = context.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(aptHistoryResponse.total?.toDouble() ?: 0.0)
                )
                aptHistoryVH.txvAptStatus?.text = aptHistoryResponse.aptStatus

                aptHistoryVH.txvAptItemCount?.text =
                    context.getString(R.string.item_count, aptHistoryResponse.services?.size)

                // With a null status, or one setStatusBgColors does not match, the status view
                // keeps whatever background and colours it had from its last bind.
                aptHistoryResponse.aptStatus?.let { status ->
                    setStatusBgColors(status, aptHistoryVH)
                }

                aptHistoryVH.rllAptHistory?.setOnClickListener {
                    // Passes the position captured when this row was bound, not one looked up at
                    // click time.
                    listener.onItemClick(position)
                }
            }
            else -> {
                val historyPaginationVH = holder as OrderHistoryPaginationVH
                // The footer uses the order history pagination layout, so its txvReorderOrTrack
                // and vwGreyOrder views are hidden here.
                historyPaginationVH.txvReorderOrTrack?.viewGone()
                historyPaginationVH.vwGreyOrder?.viewGone()
            }
        }

    }

    override fun getItemCount(): Int {
        return aptHistoryList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact, case-sensitive string aptHistory makes a card; a null or any other type,
        // including loading, makes a footer.
        return when (aptHistoryList[position].type) {
            "aptHistory" -> CategoryConstants.aptHistorySection
            else -> CategoryConstants.loadingSection
        }
    }

    private fun setStatusBgColors(status: String, holder: AptHistoryVH) {
        // Lower-casing with the default locale lets a status that differs from one of the
        // lowercase string resources only in case still match it.
        val currentStatus = status.toLowerCase(Locale.getDefault())

        // Each known status swaps in the order_status_bg drawable, tints it and sets the text
        // colour; any other status changes nothing.
        when (currentStatus) {
            context.getString(R.string.pending_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, R.color.apt_pending_bg)
                setTextColor(holder, context.getColor(R.color.apt_pending_text))
            }
            context.getString(R.string.accepted_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, R.color.apt_accepter_bg)
                setTextColor(holder, context.getColor(R.color.apt_accepter_text))
            }
            context.getString(R.string.declined_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, R.color.apt_declined_bg)
                setTextColor(holder, context.getColor(R.color.apt_declined_text))
            }
        }
    }

    private fun setStatusBgTint(holder: AptHistoryVH, color: Int) {
        // Takes a colour resource id, while setTextColor takes an already resolved colour int, so
        // callers pass R.color ids here and context.getColor results there.
        holder.txvAptStatus?.backgroundTintList = ContextCompat.getColorStateList(context, color)
    }

    private fun setTextColor(holder: AptHistoryVH, color: Int) {
        holder.txvAptStatus?.setTextColor(color)
    }

    private fun setStatusBgDrawable(holder: AptHistoryVH) {
        holder.txvAptStatus?.background = context.getDrawable(R.drawable.order_status_bg)
    }

    fun add(r: AppointmentHistory) {
        aptHistoryList.add(r)
        // The item is appended, so its index is the new last position.
        notifyItemInserted(aptHistoryList.size - 1)
    }

    fun addAll(categoryResponseList: List<AppointmentHistory>?) {
        // A null list adds nothing; otherwise each item goes through add, giving one insertion
        // notification per item.
        categoryResponseList?.let {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    fun remove(r: AppointmentHistory?) {
        // indexOf finds the first entry equal to r, so with duplicates only that one is removed;
        // an entry not in the list gives -1 and nothing changes.
        val position: Int = aptHistoryList.indexOf(r)
        if (position > -1) {
            aptHistoryList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes the front item one at a time, each with its own removal notification, until the
        // list is empty.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        aptHistoryList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AppointmentHistory(type = "loading"))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // The last item is removed whatever its type. An empty list has nothing to remove.
        val position: Int = aptHistoryList.size - 1
        if (position < 0) return
        if (getItem(position) != null) {
            aptHistoryList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AppointmentHistory? {
        // Reads the list directly, so an out-of-range position throws instead of giving null.
        return aptHistoryList[position]
    }
}
