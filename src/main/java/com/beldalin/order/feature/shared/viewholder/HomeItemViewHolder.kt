/*
 * Caches the child views of one list row, each looked up by id once when the holder is built, so
 * binding code reuses them instead of searching the view tree again. A field stays null when the
 * inflated layout lacks that id, so every use needs a null-safe call.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class HomeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var txvHomeItemTitle: TextView? = view.findViewById(R.id.txvHomeItemTitle)
    var txvSeeAll: View? = view.findViewById(R.id.txvSeeAll)
    var rcvHomeItems: RecyclerView? = view.findViewById(R.id.rcvHomeItems)
    var vwForGridType: View? = view.findViewById(R.id.vwForGridType)
    var vwCatBelow: View? = view.findViewById(R.id.vwCatBelow)
    var rllCatHome: View? = view.findViewById(R.id.rllCatHome)
    var vwBottomVerticalCat: View? = view.findViewById(R.id.vwBottomVerticalCat)
    var vwBottomHome: View? = view.findViewById(R.id.vwBottomHome)
}
