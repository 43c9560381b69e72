/*
 * Lists FAQ entries whose answer expands or collapses according to each entry's isExpanded flag.
 * Binding renders the answer as compact HTML, turns the arrow, and when the entry is expanded it
 * also hides the divider and tints the background. A tap only reports the row's position to
 * listener, so the flag has to be changed elsewhere and the row bound again to change its look.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.shared.viewholder.FaqVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.Animations

class FaqAdapter(
    var context: Context,
    var faqList: List<FaqResponse>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<FaqVH>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FaqVH {
        val rowView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_faq, parent, false)
        return FaqVH(rowView)
    }

    override fun getItemCount(): Int {
        return faqList.size
    }

    override fun onBindViewHolder(holder: FaqVH, position: Int) {

        val response: FaqResponse = faqList[position]

        // A null answer is rendered as empty text.
        holder.txvAnswer?.text = HtmlCompat.fromHtml(response.answer ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        holder.txvQuestion?.text = response.question
        holder.imvExpandFaq?.let { Animations.toggleArrow(it, response.isExpanded) }

        // Both branches set every view that depends on the state, so a recycled holder never keeps
        // the previous row's expanded look.
        if (response.isExpanded) {
            holder.txvAnswer?.let { Animations.expand(it) }
            holder.vwQA?.viewGone()
            holder.rllFaq?.setBackgroundColor(context.getColor(R.color.faq_bg))
        } else {
            holder.txvAnswer?.let { Animations.collapse(it) }
            holder.vwQA?.viewVisible()
            holder.rllFaq?.setBackgroundColor(context.getColor(R.color.white))
        }

        holder.rllFaq?.setOnClickListener {
            // Reads adapterPosition at tap time, so the index stays correct if rows have moved
            // since this bind.
            listener.onItemClick(holder.adapterPosition)
        }
    }

}
