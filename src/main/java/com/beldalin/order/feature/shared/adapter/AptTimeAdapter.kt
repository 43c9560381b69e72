package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.AptTime
import com.beldalin.order.feature.shared.viewholder.AptTimeVH
import com.beldalin.order.utils.extensions.toPxFromDp

class AptTimeAdapter(
    var context: Context,
    var aptTimesList: MutableList<AptTime>,
    var listener: OnItemClick,

    ) : RecyclerView.Adapter<AptTimeVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AptTimeVH {
        return AptTimeVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_apt_time, parent, false))
    }

    /**
     * Both branches set the stroke because a recycled holder keeps the previous row's border. The
     * rllTime background must be a GradientDrawable, or the cast throws. mutate() keeps the
     * border to this row: rows inflated from one drawable otherwise share its state.
     */
    override fun onBindViewHolder(holder: AptTimeVH, position: Int) {

        val time = aptTimesList[position]

        holder.txvTime?.setText(time.timeTwelveHrFormat)

        holder.rllTime?.setOnClickListener {
            // adapterPosition is read at click time, so the index is current after list changes.
            listener.onItemClick(holder.adapterPosition)
        }

        // Selected slots get a 1dp amber border; others get a light grey one.
        if (time.selected == true) {
            (holder.rllTime?.background?.mutate() as GradientDrawable).setStroke(
                1.toPxFromDp(context),
                Color.parseColor("#E9A300")
            )
        } else {
            (holder.rllTime?.background?.mutate() as GradientDrawable).setStroke(
                1.toPxFromDp(context),
                Color.parseColor("#E5E5E5")
            )
        }
    }

    override fun getItemCount(): Int {
        return aptTimesList.size
    }
}
