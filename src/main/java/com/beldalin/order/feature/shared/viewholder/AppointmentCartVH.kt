/*
 * Caches an appointment cart row's views: name, rate, line total, quantity with plus and minus
 * buttons, and a swipe layout that reveals a delete area. Each field is nullable because
 * findViewById returns null when the inflated layout lacks that id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.chauthai.swipereveallayout.SwipeRevealLayout

class AppointmentCartVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvAptItemName: TextView? = view.findViewById(R.id.txvAptItemName)
    var txvAptItemRate: TextView? = view.findViewById(R.id.txvAptItemRate)
    var txvCartItemTotal: TextView? = view.findViewById(R.id.txvCartItemTotal)
    /**
     * Despite its txv prefix this is an EditText, so the quantity can be typed as well as stepped.
     */
    var txvCartQuantity: EditText? = view.findViewById(R.id.txvCartQuantity)
    var imvPlus: ImageView? = view.findViewById(R.id.imvPlus)
    var imvMinus: ImageView? = view.findViewById(R.id.imvMinus)
    var swlAptCart: SwipeRevealLayout? = view.findViewById(R.id.swlAptCart)
    var frlDeleteApt: RelativeLayout? = view.findViewById(R.id.frlDeleteApt)
}
