/*
 * Caches an appointment service row's views: name, price, code, days and duration. It also caches
 * the add-to-cart and edit-cart containers, the plus and minus buttons, a progress bar shown while
 * deleting, and a quantity field. Each field is nullable, since findViewById gives null for an id
 * missing from the inflated layout.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.utils.util.customviews.MediumEditText

class AppointmentServicesVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvAptProductName: TextView? = view.findViewById(R.id.txvAptProductName)
    var txvPrice: TextView? = view.findViewById(R.id.txvPrice)
    var txvServiceCode: TextView? = view.findViewById(R.id.txvServiceCode)
    var txvDays: TextView? = view.findViewById(R.id.txvDays)
    var txvDuration: TextView? = view.findViewById(R.id.txvDuration)
    /**
     * These Apt-suffixed properties map to the ids txvAddToCart, lnlAddToCart and lnlEditCartItem,
     * which do not match their names.
     */
    var txvAddToCartApt: TextView? = view.findViewById(R.id.txvAddToCart)
    var lnlAddToCartApt: LinearLayout? = view.findViewById(R.id.lnlAddToCart)
    var lnlEditCartApt: LinearLayout? = view.findViewById(R.id.lnlEditCartItem)
    var imvMinusApt: ImageView? = view.findViewById(R.id.imvMinus)
    var imvPlusApt: ImageView? = view.findViewById(R.id.imvPlus)
    var prbDeleteFromCartApt: ProgressBar? = view.findViewById(R.id.prbDeleteFromCart)
    /**
     * The view under this id is expected to be the custom MediumEditText.
     */
    var txvCartQuantityServiceApt: MediumEditText? = view.findViewById(R.id.txvCartQuantityService)
}
