/*
 * Caches a single product card's container, name, price and discount texts, image and an
 * out-of-stock View, each found by id once at construction. The price and discount fields are
 * TextViews, so binding can set their text. The out-of-stock field is a plain View, so only
 * generic operations such as visibility work on it without a cast.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class ProductSingleVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllSingleProduct: View? = view.findViewById(R.id.rllSingleProduct)
    var txvSingleProductItemName: TextView? = view.findViewById(R.id.txvSingleProductItemName)
    var txvSingleProductItemNewPrice: TextView? = view.findViewById(R.id.txvSingleProductItemNewPrice)
    var txvSingleProductItemOldPrice: TextView? = view.findViewById(R.id.txvSingleProductItemOldPrice)
    var txvDiscount: TextView? = view.findViewById(R.id.txvDiscount)
    var imvProductImage: ImageView? = view.findViewById(R.id.imvProductImage)
    var txvOutOfStoclSingleProduct: View? = view.findViewById(R.id.txvOutOfStoclSingleProduct)
}
