/*
 * Holds one available promo code row. When the holder is built, it finds the select button, the
 * name, description and expiry text views, and the row container. An adapter can then fill and
 * wire them for each bound code without repeated lookups.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.beldalin.order.utils.util.customviews.RegularTextView

class AvailablePromoCodeVH(var view: View): RecyclerView.ViewHolder(view) {

    /**
     * Null when the row layout has no view with this id, so binding code should use safe calls on
     * every field here.
     */
    var imvSelectPromoCode : ImageButton?
    var txvPromoCodeName : TextView?
    var txvPromoCodeDesc : TextView?
    var txvExpiresIn : TextView?
    var rllAvailablePromoCode : RelativeLayout?

    init {
        imvSelectPromoCode = view.findViewById(R.id.imvSelectPromoCode)
        txvPromoCodeName = view.findViewById<MediumTextView>(R.id.txvPromoCodeName)
        txvPromoCodeDesc = view.findViewById<RegularTextView>(R.id.txvPromoCodeDesc)
        txvExpiresIn = view.findViewById<RegularTextView>(R.id.txvExpiresIn)
        rllAvailablePromoCode = view.findViewById(R.id.rllAvailablePromoCode)
    }

}
