package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.OutletReArranged
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.feature.shared.viewholder.AptTitleVH
import com.beldalin.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.beldalin.order.feature.shared.viewholder.StoresVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone

/**
 * Mixes outlet rows, one title row and a loading footer in a single list. Each item's type string
 * picks the row kind.
 */
class StoresAdapter(
    var context: Context,
    var storesList: MutableList<OutletReArranged>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isLoadingAdded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            // outlet row
            CategoryConstants.outletSection -> {
                val view: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adaper_outlets, parent, false)
                viewHolder = StoresVH(view)
            }
            // "select outlet" title row
            CategoryConstants.selectOutletSection -> {
                val view: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_apt_title, parent, false)
                viewHolder = AptTitleVH(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_history_pagination, parent, false)
                viewHolder = OrderHistoryPaginationVH(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on getItemViewType, so the holder cast in each branch matches the class
        // onCreateViewHolder built for that view type.
        when (getItemViewType(position)) {
            CategoryConstants.outletSection -> {
                val store: Outlet?
                store = storesList[position].store
                val storesVH: StoresVH = holder as StoresVH
                storesVH.txvOutletName?.text = store?.title
                storesVH.txvLocationOutlet?.text = store?.address
                storesVH.txvEmailOutlet?.text = store?.email
                storesVH.txvContactOutlet?.text = store?.contactNo
                storesVH.rllOutlet?.setOnClickListener {
                    // Reads the holder's position when the click happens, not the bound position,
                    // so it stays correct after rows above are inserted or removed.
                    listener.onItemClick(holder.getAdapterPosition())
                }
                // Both branches set the stroke, so a recycled row never keeps the other state's
                // border. The background must be a GradientDrawable or the cast throws; mutate()
                // keeps the border to this row, as rows share the drawable's state otherwise.
                if (store?.hasAptCartInStore == true) {
                    (storesVH.rllOutlet?.getBackground()?.mutate() as GradientDrawable).setStroke(
                        2.toPxFromDp(context),
                        Color.parseColor("#E9A300")
                    )
                } else {
                    (storesVH.rllOutlet?.getBackground()?.mutate() as GradientDrawable).setStroke(
                        2.toPxFromDp(context),
                        Color.parseColor("#ECECEC")
                    )
                }
            }
            CategoryConstants.selectOutletSection -> {
                val aptTitleVH: AptTitleVH = holder as AptTitleVH
                aptTitleVH.txvSelectOutlet?.setText(context.getString(R.string.select_outlet))
            }
            else -> {
                // The footer borrows the order-history pagination layout, as in AptHistoryAdapter.
                (holder as OrderHistoryPaginationVH).txvReorderOrTrack?.viewGone()
                holder.vwGreyOrder?.viewGone()
            }
        }
    }

    override fun getItemCount(): Int {
        return storesList.size
    }

    /**
     * "selectOutlet" gives selectOutletSection and "outlet" gives outletSection. Anything else
     * gives loadingSection and is drawn as the pagination footer, including the "loading" item from
     * addLoadingFooter.
     */
    override fun getItemViewType(position: Int): Int {
        val p = storesList[position].type
        return if (p == "selectOutlet") {
            CategoryConstants.selectOutletSection
        } else if (p == "outlet") {
            CategoryConstants.outletSection
        } else {
            CategoryConstants.loadingSection
        }
    }

    /**
     * Adds the given result to the list.
     */
    fun add(r: OutletReArranged) {
        storesList.add(r)
        // The item was appended, so its index is always the last one.
        notifyItemInserted(storesList.size - 1)
    }

    /**
     * Adds the given results to the list.
     *
     * @param categoryResponseList - given result list
     */
    fun addAll(categoryResponseList: List<OutletReArranged>?) {
        // A null list is ignored. Items are inserted one by one, each with its own insert
        // notification.
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    /**
     * Deletes given result from the list.
     */
    fun remove(r: OutletReArranged?) {
        // Matches with equals and removes only the first match. An item not in the list changes
        // nothing.
        val position = storesList.indexOf(r)
        if (position > -1) {
            storesList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears complete list by removing entries.
     */
    fun clear() {
        isLoadingAdded = false
        // Empties from the front one row at a time, notifying each removal. clearAll does the same
        // with a single full refresh.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        storesList.clear()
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
        // The "loading" type falls through to the footer view type.
        add(OutletReArranged("loading"))
    }

    /**
     * Removes loading footer in last index of list.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Assumes the footer is the last item. On an empty list the position is -1 and the lookup
        // throws.
        val position: Int = storesList.size - 1
        val r: OutletReArranged? = getItem(position)
        if (r != null) {
            storesList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Returns the item at the given position.
     */
    fun getItem(position: Int): OutletReArranged? {
        return storesList[position]
    }
}
