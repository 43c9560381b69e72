/*
 * Caches one product row's views once at construction: two containers, name, discount, quantity
 * and price texts, an image and an out-of-stock View. sflSubCategoryItem is a ShimmerFrameLayout
 * from Facebook's Shimmer library, which draws an animated shimmer over its children. Binding code
 * starts or stops that shimmer through this reference. A field is null when the layout lacks its
 * id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.facebook.shimmer.ShimmerFrameLayout

class OffersVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllCartView: View? = view.findViewById(R.id.rllCartView)
    var rllGridListView: View? = view.findViewById(R.id.rllGridListView)
    var txvSubCatItemName: TextView? = view.findViewById(R.id.txvSubCatItemName)
    var txvDiscount: TextView? = view.findViewById(R.id.txvDiscount)
    var txvSubCatQuantity: TextView? = view.findViewById(R.id.txvSubCatQuantity)
    var txvSubCatItemPriceOld: TextView? = view.findViewById(R.id.txvSubCatItemPriceOld)
    var txvSubCatItemPriceNew: TextView? = view.findViewById(R.id.txvSubCatItemPriceNew)
    var imvSubCatItemImage: ImageView? = view.findViewById(R.id.imvSubCatItemImage)
    var sflSubCategoryItem: ShimmerFrameLayout? = view.findViewById(R.id.sflSubCategoryItem)
    var txvOutOfStock: View? = view.findViewById(R.id.txvOutOfStock)
}
