/*
 * Holds six text views for one confirmed product line, each found once by id when the holder is
 * made and left null if the layout lacks that id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class ConfirmAptProductVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvAptProductNameConfirm: TextView? = view.findViewById(R.id.txvAptProductNameConfirm)
    var txvServiceCodeConfirm: TextView? = view.findViewById(R.id.txvServiceCodeConfirm)
    var txvQuantityApt: TextView? = view.findViewById(R.id.txvQuantityApt)
    var txvDaysConfirm: TextView? = view.findViewById(R.id.txvDaysConfirm)
    var txvAptItemPriceConfirm: TextView? = view.findViewById(R.id.txvAptItemPriceConfirm)
    var txvDurationConfirm: TextView? = view.findViewById(R.id.txvDurationConfirm)
}
