/*
 * Holds the views of a delivery address row, typed as TextView only for the title and detail, each
 * found once by id and null if the layout lacks it.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class DeliveryAddressVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllDeliveryAddress: View? = view.findViewById(R.id.rllDeliveryAddress)
    var txvAddressTitle: TextView? = view.findViewById(R.id.txvAddressTitle)
    var txvAddressDefault: View? = view.findViewById(R.id.txvAddressDefault)
    var txvAddressDetail: TextView? = view.findViewById(R.id.txvAddressDetail)
    var imvDeleteAddress: View? = view.findViewById(R.id.imvDeleteAddress)
}
