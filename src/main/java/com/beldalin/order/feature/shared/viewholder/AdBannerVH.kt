/*
 * Holds one RecyclerView row's banner ImageView, looked up once when the holder is created.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class AdBannerVH(view: View) : RecyclerView.ViewHolder(view) {
    var imvAdOrBannerVH = view.findViewById<ImageView>(R.id.imvAdBanner)
}
