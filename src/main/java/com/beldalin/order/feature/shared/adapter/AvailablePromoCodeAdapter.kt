/*
 * Shows a list of promo codes, one row each, with the code, an optional description, an optional
 * expiry line and a radio-button image drawn from each item's isSelected flag. Tapping either the
 * row or the radio image sends the row's position to the OnItemClick listener. The adapter never
 * changes isSelected itself, so a row only changes when it is bound again from the list.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.AvailablePromoCode
import com.beldalin.order.feature.shared.viewholder.AvailablePromoCodeVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.DateFormatterUtils

class AvailablePromoCodeAdapter(
    var context: Context,
    var availablePromoCodeList: List<AvailablePromoCode>,
    var listener: OnItemClick

) : RecyclerView.Adapter<AvailablePromoCodeVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailablePromoCodeVH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_available_promo_code, parent, false)
        return AvailablePromoCodeVH(view)
    }

    override fun getItemCount(): Int {
        return availablePromoCodeList.size
    }

    override fun onBindViewHolder(holder: AvailablePromoCodeVH, position: Int) {
        val item = availablePromoCodeList[position]
        holder?.txvPromoCodeName?.text = item.code
        // Recycled holders keep their old visibility, so each branch sets visibility both ways.
        if (item.description != null) {
            holder?.txvPromoCodeDesc?.text = item.description
            holder?.txvPromoCodeDesc?.viewVisible()
        } else {
            holder?.txvPromoCodeDesc?.viewGone()
        }
        // The expiry line shows only when both expiryDate and its date are non-null.
        if (item.expiryDate?.date != null) {
            holder?.txvExpiresIn?.viewVisible()
            // The date formatted by DateFormatterUtils.formatDatePromoCode fills the expires_in
            // string resource.
            holder?.txvExpiresIn?.text = context.getString(R.string.expires_in,DateFormatterUtils.formatDatePromoCode(item.expiryDate?.date))
        } else {
            holder?.txvExpiresIn?.viewGone()
        }

        // A null isSelected counts as unselected.
        if (item.isSelected == true) {
            holder?.imvSelectPromoCode?.background =context?.resources?.getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            holder?.imvSelectPromoCode?.background =context?.resources?.getDrawable(R.drawable.ic_radiobtn_uncheck)
        }

        holder?.rllAvailablePromoCode?.setOnClickListener {
            // The position is read from adapterPosition when the tap happens, not captured at bind
            // time, so it tracks moves made since binding.
            handleClick(holder.adapterPosition)
        }

        holder?.imvSelectPromoCode?.setOnClickListener {
            handleClick(holder.adapterPosition)
        }

    }

    /**
     * Both click targets share this path, so a change here affects both.
     */
    private fun handleClick(position: Int) {
        listener.onItemClick(position)
    }


}
