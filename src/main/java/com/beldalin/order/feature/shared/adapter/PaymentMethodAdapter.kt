/*
 * Shows payment methods as rows, each with a title, an optional icon and a selection mark, and
 * reports taps back through OnItemClick. Every row uses one layout and PaymentMethodVH. The tick
 * shows only where _default is true; every other row gets a plain white background on the mark.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.PaymentMethod
import com.beldalin.order.feature.shared.viewholder.PaymentMethodVH
import com.squareup.picasso.Picasso

class PaymentMethodAdapter(
    var context: Context,
    var paymentMethodList: List<PaymentMethod>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<PaymentMethodVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodVH {
        val viewV = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_payment_method, parent, false)
        return PaymentMethodVH(viewV)
    }

    override fun getItemCount(): Int {
        return paymentMethodList.size
    }

    override fun onBindViewHolder(holder: PaymentMethodVH, position: Int) {
        val paymentMethod = paymentMethodList[position]

        holder.txvPaymentMethodName?.text = paymentMethod.title

        // Picasso runs only when icon is non-null.
        if (paymentMethod.icon != null) {
            Picasso.get().load(paymentMethod.icon).into(holder.imvPaymentMethodImage)
        }

        // Comparing with true means both false and null render as unselected.
        if(paymentMethod._default == true){
            holder.imvPaymentMethodSelect?.background =
                context.resources.getDrawable(R.drawable.ic_green_tick)
        }else{
            holder.imvPaymentMethodSelect?.background =
                context.resources.getDrawable(R.color.white)
        }

        holder.rllPaymentMethod?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is read at tap time rather than captured at bind, so the
                // reported index follows later moves. Each bind of a recycled holder replaces the
                // previous listener.
                listener.onItemClick(holder.adapterPosition)
            }

        })


    }
}
