/*
 * Caches every view a product row's binding reaches, found by id once at construction so rebinding
 * during scrolls reuses them. Fields typed as View expose only generic operations such as
 * visibility and clicks, while TextView, ImageView and EditText fields allow text, image or input
 * to be set. Each field is a nullable var, so a layout without some id simply yields null and
 * binding must use null-safe calls.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.facebook.shimmer.ShimmerFrameLayout

class ProductsVH(view: View) : RecyclerView.ViewHolder(view) {
    var vwSeparatorBottom: View? = view.findViewById(R.id.vwSeparatorBottom)
    var rllGridListView: View? = view.findViewById(R.id.rllGridListView)
    var rllCartView: View? = view.findViewById(R.id.rllCartView)
    var lnlAddToCart: View? = view.findViewById(R.id.lnlAddToCart)
    var lnlEditCartItem: View? = view.findViewById(R.id.lnlEditCartItem)
    var imvAddToCart: View? = view.findViewById(R.id.imvAddToCart)
    var prbAddToCart: View? = view.findViewById(R.id.prbAddToCart)
    var imvPlus: View? = view.findViewById(R.id.imvPlus)
    var prbDeleteFromCart: View? = view.findViewById(R.id.prbDeleteFromCart)
    var txvOutOfStock: View? = view.findViewById(R.id.txvOutOfStock)
    var btnOutOfStock: View? = view.findViewById(R.id.btnOutOfStock)
    var imvFavoriteBg: View? = view.findViewById(R.id.imvFavoriteBg)
    var imvFavoritesRed: View? = view.findViewById(R.id.imvFavoritesRed)
    var txvAddToCart: TextView? = view.findViewById(R.id.txvAddToCart)
    var txvSubCatItemName: TextView? = view.findViewById(R.id.txvSubCatItemName)
    var txvSubCatQuantity: TextView? = view.findViewById(R.id.txvSubCatQuantity)
    var txvSubCatItemPriceNew: TextView? = view.findViewById(R.id.txvSubCatItemPriceNew)
    var txvSubCatItemPriceOld: TextView? = view.findViewById(R.id.txvSubCatItemPriceOld)
    var txvDiscount: TextView? = view.findViewById(R.id.txvDiscount)
    var txvViewProduct: TextView? = view.findViewById(R.id.txvViewProduct)
    var imvMinus: ImageView? = view.findViewById(R.id.imvMinus)
    var imvSubCatItemImage: ImageView? = view.findViewById(R.id.imvSubCatItemImage)
    /**
     * An EditText, so the quantity here is user-editable; its content is read as text and must be
     * parsed before use as a number.
     */
    var txvCartQuantity: EditText? = view.findViewById(R.id.txvCartQuantity)
    /**
     * ShimmerFrameLayout from Facebook's Shimmer library; startShimmer and stopShimmer on it run
     * or halt the animation drawn over its children.
     */
    var sflSubCategoryItem: ShimmerFrameLayout? = view.findViewById(R.id.sflSubCategoryItem)
}
