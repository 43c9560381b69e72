/*
 * Holds a feedback section row's title, selection marker and container, each found once by id and
 * null if absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class FeedbackVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvFeedbackSectionTitle: TextView? = view.findViewById(R.id.txvFeedbackSectionTitle)
    var imvFeedbackSelected: View? = view.findViewById(R.id.imvFeedbackSelected)
    var rllFeedbackSelection: View? = view.findViewById(R.id.rllFeedbackSelection)
}
