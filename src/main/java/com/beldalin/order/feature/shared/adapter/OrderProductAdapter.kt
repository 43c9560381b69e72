/*
 * Shows the lines of one order from orderProducts, one row each, with the product title, the
 * quantity text and the price with the currency. It has no taps and never changes the list.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.OrderProduct
import com.beldalin.order.feature.shared.viewholder.AptDetailServiceVH
import com.beldalin.order.utils.util.GlobalUtils

/**
 * The lines of one order: name, quantity and line price, in the order detail row layout.
 */
class OrderProductAdapter(
    var context: Context,
    var orderProducts: MutableList<OrderProduct>
) : RecyclerView.Adapter<AptDetailServiceVH>() {

    /**
     * Changed through setCurrency, which does not notify, so only rows bound afterwards show the
     * new value.
     */
    private var currency: String? = "NRs"

    fun setCurrency(currency: String?) {
        this.currency = currency
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AptDetailServiceVH {
        return AptDetailServiceVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_detail_item, parent, false)
        )
    }

    override fun getItemCount(): Int = orderProducts.size

    override fun onBindViewHolder(holder: AptDetailServiceVH, position: Int) {
        val orderProduct = orderProducts[position]
        holder.txvOrderItemName?.text = orderProduct.product?.title
        holder.txvOrderItemQuantity?.text =
            context.getString(R.string.quantity_in_order, orderProduct.quantity.toString())
        // A missing price shows as the formatted 0.0.
        holder.txvOrderItemPrice?.text =
            context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(orderProduct.price ?: 0.0))
    }
}
