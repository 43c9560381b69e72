/*
 * Shows each FeedbackResponse as a RecyclerView row with its title and a radio-style icon, checked
 * or unchecked from isSelected. Taps only report the row's position to OnItemClick; nothing here
 * changes isSelected, so the caller must update the list and notify the adapter.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.FeedbackResponse
import com.beldalin.order.feature.shared.viewholder.FeedbackVH

class FeedbackAdapter(
    var context: Context,
    var feedbackRespList: List<FeedbackResponse>,
    var listener: OnItemClick
) : RecyclerView.Adapter<FeedbackVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackVH {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_feedback_section, parent, false)
        return FeedbackVH(view)
    }

    override fun getItemCount() = feedbackRespList.size

    override fun onBindViewHolder(holder: FeedbackVH, position: Int) {

        val title = feedbackRespList[position].title
        val selected = feedbackRespList[position].isSelected

        holder.txvFeedbackSectionTitle?.text = title

        // Both branches set the drawable and the tint, so a recycled holder never keeps the
        // previous row's selection look.
        if (selected) {
            holder.imvFeedbackSelected?.background =
                context.getDrawable(R.drawable.ic_radiobtn_check)
            holder.imvFeedbackSelected?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorPrimary) }
        } else {
            holder.imvFeedbackSelected?.background =
                context.getDrawable(R.drawable.ic_radiobtn_uncheck)
            holder.imvFeedbackSelected?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.unselect_radiobtn) }
        }

        // adapterPosition is read at click time, not the bound position, so it follows later
        // moves; it can be NO_POSITION (-1) while the row is being removed.
        holder.rllFeedbackSelection?.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }
}
