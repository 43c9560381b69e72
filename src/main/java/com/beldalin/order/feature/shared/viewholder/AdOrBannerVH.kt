/*
 * Works like AdBannerVH: it caches the imvAdBanner image view under the same property name.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class AdOrBannerVH(view: View) : RecyclerView.ViewHolder(view) {
    var imvAdOrBannerVH = view.findViewById<ImageView>(R.id.imvAdBanner)
}
