/*
 * Binds each appointment service to a confirmation row showing its title, code, quantity, days, a
 * line total and its duration. A missing days or duration value shows "-", and a missing price
 * hides the price view. The currency label is put in front of the formatted total through the
 * nrs_amount string.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.viewholder.ConfirmAptProductVH
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils

class ConfirmAptProductAdapter(
    var context: Context,
    var aptServicesList: List<AppointmentServices>
) :
    RecyclerView.Adapter<ConfirmAptProductVH>() {

    /**
     * Label passed into the price string; it starts with the value shown and can be set before
     * rows are bound.
     */
    var currency: String? = "NRs"


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConfirmAptProductVH {
        val rowView =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_apt_confirm, parent, false)
        return ConfirmAptProductVH(rowView)
    }

    override fun onBindViewHolder(holder: ConfirmAptProductVH, position: Int) {

        val services: AppointmentServices = aptServicesList[position]

        holder.txvAptProductNameConfirm?.text = services.title
        holder.txvServiceCodeConfirm?.text = services.code

        val quantityConcat = context.getString(R.string.qty_apt, services.quantity)
        holder.txvQuantityApt?.text = quantityConcat

        if (services.days == null) {
            holder.txvDaysConfirm?.text = "-"
        } else {
            val daysNum = context.getString(R.string.num_days, services.days)
            holder.txvDaysConfirm?.text = daysNum
        }

        if (services.price == null) {
            // Hidden so that a recycled holder does not keep showing an earlier row's price.
            holder.txvAptItemPriceConfirm?.viewInVisible()
        } else {
            val quantity = services.quantity
            val price = services.price
            // The line total is quantity times unit price: quantity 2 and price 150.0 give 300.0.
            // A null quantity gives null, which is then formatted as 0.0.
            val price_in: Double? = if (quantity
                    != null
            ) quantity.toDouble() * (price ?: 0.0) else null
            // Made visible again because a recycled holder may have been hidden while showing a
            // row without a price.
            holder.txvAptItemPriceConfirm?.viewVisible()
            holder.txvAptItemPriceConfirm?.text =
                context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(price_in ?: 0.0))
        }
        if (services.duration == null) {
            holder.txvDurationConfirm?.text = "-"
        } else {
            holder.txvDurationConfirm?.text =
                context.getString(R.string.apt_duration, services.duration)
        }
    }

    override fun getItemCount(): Int {
        return aptServicesList.size
    }

}
