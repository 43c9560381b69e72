/*
 * Holds the question, answer and expand views of an FAQ row, each found once by id when the holder
 * is created and null if the layout lacks it.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class FaqVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvAnswer: TextView? = view.findViewById(R.id.txvAnswer)
    var txvQuestion: TextView? = view.findViewById(R.id.txvQuestion)
    var imvExpandFaq: View? = view.findViewById(R.id.imvExpandFaq)
    var vwQA: View? = view.findViewById(R.id.vwQA)
    var rllFaq: View? = view.findViewById(R.id.rllFaq)
}
