/*
 * Holds a redeemable item's name and points TextViews, its ImageView and the row container, each
 * found by id once at construction. A missing id leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class RedeemProductVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvRedeemProductName: TextView? = view.findViewById(R.id.txvRedeemProductName)
    var txvRedeemPayOnlyPts: TextView? = view.findViewById(R.id.txvRedeemPayOnlyPts)
    var imvRedeemProduct: ImageView? = view.findViewById(R.id.imvRedeemProduct)
    var rllRedeemProduct: View? = view.findViewById(R.id.rllRedeemProduct)
}
