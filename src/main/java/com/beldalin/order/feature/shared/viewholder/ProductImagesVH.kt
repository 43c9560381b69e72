/*
 * Holds an ImageView, its container and a further plain View, each looked up by id once when
 * built. A missing id leaves its field null.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class ProductImagesVH(view: View) : RecyclerView.ViewHolder(view) {
    var imvProductImage: ImageView? = view.findViewById(R.id.imvProductImage)
    var rllProdImage: View? = view.findViewById(R.id.rllProdImage)
    var imvProductImageOutline: View? = view.findViewById(R.id.imvProductImageOutline)
}
