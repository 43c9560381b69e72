/*
 * Holds the views of a cart line, found by id once when the holder is created so binding needs no
 * further lookups; a missing id leaves that field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.chauthai.swipereveallayout.SwipeRevealLayout

class CartVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvCartItemName: TextView? = view.findViewById(R.id.txvCartItemName)
    var txvCartItemTotal: TextView? = view.findViewById(R.id.txvCartItemTotal)
    var txvCartItemRate: TextView? = view.findViewById(R.id.txvCartItemRate)
    var txvSku: TextView? = view.findViewById(R.id.txvSku)
    /**
     * An EditText rather than a TextView, so the quantity shown can also be edited.
     */
    var txvCartQuantity: EditText? = view.findViewById(R.id.txvCartQuantity)
    var imvCartItemImage: ImageView? = view.findViewById(R.id.imvCartItemImage)
    var imvMinus: ImageView? = view.findViewById(R.id.imvMinus)
    var imvPlus: ImageView? = view.findViewById(R.id.imvPlus)
    /**
     * Typed as SwipeRevealLayout rather than View so that library's own methods can be called on
     * it.
     */
    var swlCartProduct: SwipeRevealLayout? = view.findViewById(R.id.swlCartProduct)
    var frlDelete: View? = view.findViewById(R.id.frlDelete)
    var prbDeleteFromCart: View? = view.findViewById(R.id.prbDeleteFromCart)
    var txvOutOfStockCart: View? = view.findViewById(R.id.txvOutOfStockCart)
    var lnlAddBlock: View? = view.findViewById(R.id.lnlAddBlock)
}
