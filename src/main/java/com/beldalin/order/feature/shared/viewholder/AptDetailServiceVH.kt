/*
 * Looks up the name, quantity and price text views of one row once, when the holder is built, so
 * an adapter binding rows can set them without repeated lookups.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.beldalin.order.utils.util.customviews.RegularTextView

class AptDetailServiceVH(var view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each field is null if the inflated row has no view with the matching id.
     */
    var txvOrderItemName : TextView?
    var txvOrderItemQuantity : TextView?
    var txvOrderItemPrice : TextView?

    init {
        txvOrderItemName = view.findViewById<RegularTextView>(R.id.txvOrderItemName)
        txvOrderItemQuantity = view.findViewById<RegularTextView>(R.id.orderItemQuantity)
        txvOrderItemPrice = view.findViewById<MediumTextView>(R.id.txvOrderItemPrice)
    }
}
