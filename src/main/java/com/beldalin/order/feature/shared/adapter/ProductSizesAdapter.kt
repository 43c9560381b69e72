package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.AptTimeVH
import com.beldalin.order.utils.extensions.toPxFromDp

/**
 * The sizes (units) of a product as chips, drawn like the appointment time chips: the selected
 * unit gets the amber border. A tap reports the position; the caller marks the selection.
 */
class ProductSizesAdapter(
    var context: Context?,
    var sizesList: MutableList<UnitPrice>,
    var listener: OnItemClick
) : RecyclerView.Adapter<AptTimeVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AptTimeVH {
        return AptTimeVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_apt_time, parent, false))
    }

    override fun getItemCount(): Int = sizesList.size

    override fun onBindViewHolder(holder: AptTimeVH, position: Int) {
        val unit = sizesList[position]
        holder.txvTime?.text = unit.title ?: unit.size
        // mutate() so that the border of one chip does not change the others.
        (holder.rllTime?.background?.mutate() as? GradientDrawable)?.setStroke(
            1.toPxFromDp(context),
            Color.parseColor(if (unit.isSelected) "#E9A300" else "#E5E5E5")
        )
        holder.rllTime?.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }
}
