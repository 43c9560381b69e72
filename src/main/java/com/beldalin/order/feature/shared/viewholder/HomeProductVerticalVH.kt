/*
 * Keeps one product row's text, image and container views, each found by id once at construction
 * so rebinding skips repeated tree searches. The out-of-stock field is typed only as View, so
 * without a cast it offers only generic operations such as visibility. Fields are nullable vars,
 * and a missing id leaves null instead of throwing.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class HomeProductVerticalVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllProductVertical: View? = view.findViewById(R.id.rllProductVertical)
    var txvVerticalProdName: TextView? = view.findViewById(R.id.txvVerticalProdName)
    var txvVerticalProdDesc: TextView? = view.findViewById(R.id.txvVerticalProdDesc)
    var txvDiscount: TextView? = view.findViewById(R.id.txvDiscount)
    var txvVerticalProdNewPrice: TextView? = view.findViewById(R.id.txvVerticalProdNewPrice)
    var txvVerticalProdOldPrice: TextView? = view.findViewById(R.id.txvVerticalProdOldPrice)
    var imvVerticalProductImage: ImageView? = view.findViewById(R.id.imvVerticalProductImage)
    var txvOutOfStock: View? = view.findViewById(R.id.txvOutOfStock)
}
