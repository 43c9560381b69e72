/*
 * Shows a flat list of AptDetailServiceReArranged entries, where each entry's type string decides
 * whether it is drawn as a sub-category title or as a priced service row. getItemViewType maps the
 * type to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back by the same view type and fills it from the entry at that
 * position.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.AptDetailServiceReArranged
import com.beldalin.order.feature.shared.viewholder.AppointmentSubcatTitleVH
import com.beldalin.order.feature.shared.viewholder.AptDetailServiceVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.util.GlobalUtils

class AptDetailServiceAdapter(var context: Context, var aptServices: List<AptDetailServiceReArranged>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Put in front of every price through the nrs_amount string and read at bind time, so changing
     * it only affects rows bound afterwards.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // aptSubcatSection: sub-category title row, aptServicesSection: service row
        return when {
            // Any view type other than aptServicesSection gets the title layout, so only a service
            // row gets the item layout.
            viewType != CategoryConstants.aptServicesSection -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_apt_title, parent, false)
                AppointmentSubcatTitleVH(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_detail_item, parent, false)
                AptDetailServiceVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderPaymentModeResponse = aptServices[position]

        // Any type other than aptSubcatSection falls to the else branch and is cast to
        // AptDetailServiceVH, which matches onCreateViewHolder as long as getItemViewType returns
        // only these two values.
        when (getItemViewType(position)) {
            CategoryConstants.aptSubcatSection -> {
                val subcatTitle = holder as AppointmentSubcatTitleVH

                subcatTitle.txvSubcatTitle?.text = orderPaymentModeResponse.parentName
            }
            else -> {
                val detailServiceVH = holder as AptDetailServiceVH

                detailServiceVH.txvOrderItemName?.text = orderPaymentModeResponse.service?.title

                // Calling toString on the nullable quantity shows the text null when the service
                // or its quantity is missing.
                detailServiceVH.txvOrderItemQuantity?.text = context.getString(
                    R.string.quantity_in_order,
                    orderPaymentModeResponse.service?.quantity.toString()
                )

                // Line total is quantity times unit price, e.g. quantity 3 and unitPrice 250.0
                // give 750.0; a missing unit price counts as 0.0, and a missing service or
                // quantity gives 0.0.
                val priceDouble = if (orderPaymentModeResponse.service != null) {
                    orderPaymentModeResponse.service!!.quantity?.toDouble()
                        ?.times(orderPaymentModeResponse.service!!.unitPrice ?: 0.0) ?: 0.0
                } else {
                    0.0
                }

                detailServiceVH.txvOrderItemPrice?.text = context.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(priceDouble)
                )
                detailServiceVH.txvOrderItemPrice?.setTextColor(context.getColor(R.color.color_secondary))

            }
        }
    }

    override fun getItemCount(): Int {
        return aptServices.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact, case-sensitive string aptSubcat makes a title row; a null or any other
        // type makes a service row.
        return when (aptServices[position].type) {
            "aptSubcat" -> CategoryConstants.aptSubcatSection
            else -> CategoryConstants.aptServicesSection
        }
    }
}
