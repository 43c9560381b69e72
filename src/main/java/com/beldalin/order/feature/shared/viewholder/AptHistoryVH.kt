/*
 * Holds one history row. When the holder is built, it finds the row's container and six text views
 * for store name, store location, date, item count, total and status. An adapter can then fill
 * them for each bound item without looking them up again.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.beldalin.order.utils.util.customviews.RegularTextView

class AptHistoryVH(var view: View) : RecyclerView.ViewHolder(view) {

    /**
     * All fields are nullable because findViewById returns null when the layout lacks the id, so
     * callers must use safe calls.
     */
    var rllAptHistory : RelativeLayout?
    var txvStoreName : TextView?
    var txvStoreLocation : TextView?
    var txvAptDate : TextView?
    var txvAptItemCount : TextView?
    var txvAptTotal : TextView?
    var txvAptStatus : TextView?

    init {
        rllAptHistory = view.findViewById(R.id.rllAptHistory)
        txvStoreName = view.findViewById<MediumTextView>(R.id.txvStoreName)
        txvStoreLocation = view.findViewById<RegularTextView>(R.id.txvStoreLocation)
        txvAptDate = view.findViewById<RegularTextView>(R.id.txvAptDate)
        txvAptItemCount = view.findViewById<MediumTextView>(R.id.txvAptItemCount)
        txvAptTotal = view.findViewById<MediumTextView>(R.id.txvAptTotal)
        txvAptStatus = view.findViewById<RegularTextView>(R.id.txvAptStatus)
    }
}
