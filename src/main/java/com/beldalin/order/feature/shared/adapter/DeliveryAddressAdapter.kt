/*
 * Lists the delivery addresses given to it, one row each, straight from the addresses list, which
 * it never changes. A tap on the row goes to listener and a tap on the bin goes to deleteListener;
 * both get only the row position, so the caller looks the address up in its own list.
 */
package com.beldalin.order.feature.shared.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.feature.shared.viewholder.DeliveryAddressVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible

/**
 * The user's delivery addresses: a tap edits one, the bin deletes it.
 */
class DeliveryAddressAdapter(
    var addresses: MutableList<DeliveryAddress>,
    var listener: OnItemClick,
    var deleteListener: OnItemClick
) : RecyclerView.Adapter<DeliveryAddressVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeliveryAddressVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_delivery_address, parent, false))

    override fun getItemCount() = addresses.size

    /**
     * A row's detail lines are the customer, contact number and formatted address that are present
     * and not empty, joined by line breaks; for customer "A", contactNo "" and address "B" it
     * shows "A\nB". isDefault null counts as not default.
     */
    override fun onBindViewHolder(holder: DeliveryAddressVH, position: Int) {
        val address = addresses[position]
        holder.txvAddressTitle?.text = address.title
        holder.txvAddressDetail?.text = listOfNotNull(address.customer, address.contactNo, address.detail?.formattedAddress)
            .filter { it.isNotEmpty() }.joinToString("\n")
        if (address.isDefault == true) holder.txvAddressDefault.viewVisible() else holder.txvAddressDefault.viewGone()
        // adapterPosition is read when the tap happens, so it follows rows moved since binding;
        // while a row is being removed it can be RecyclerView.NO_POSITION.
        holder.rllDeliveryAddress?.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
        holder.imvDeleteAddress?.setOnClickListener { deleteListener.onItemClick(holder.adapterPosition) }
    }
}
