/*
 * Holds one row's name TextView, an ImageView, an extra plain View and the row container. Each is
 * found by id once when the holder is built, and an absent id leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class PaymentMethodVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvPaymentMethodName: TextView? = view.findViewById(R.id.txvPaymentMethodName)
    var imvPaymentMethodImage: ImageView? = view.findViewById(R.id.imvPaymentMethodImage)
    var imvPaymentMethodSelect: View? = view.findViewById(R.id.imvPaymentMethodSelect)
    var rllPaymentMethod: View? = view.findViewById(R.id.rllPaymentMethod)
}
