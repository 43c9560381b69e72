/*
 * Shows landing-page banners in a RecyclerView. Each row inflates the static ad banner layout and
 * loads the item's image with Picasso, using the category placeholder both while loading and on
 * error. Taps go to the supplied listener with the item's link fields.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnLandingPageBannerClickListener
import com.beldalin.order.feature.shared.model.response.LandingPageDetail
import com.beldalin.order.feature.shared.viewholder.AdBannerVH
import com.squareup.picasso.Picasso

class AdBannerAdapter(
    var context: Context?,
    var adBannersList: List<LandingPageDetail>?,
    var listener: OnLandingPageBannerClickListener
) : RecyclerView.Adapter<AdBannerVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdBannerVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_static_ad_banner, parent, false)
        return AdBannerVH(view)
    }

    override fun onBindViewHolder(holder: AdBannerVH, position: Int) {
        // With no list set, the single placeholder row arrives here at position 0, so detail is
        // null and every field below falls back to its default.
        val detail = adBannersList?.get(position)
        //Load imvAdOrBannerVH
        Picasso.get().load(adBannersList?.get(position)?.images).placeholder(R.drawable.ic_category_placeholder)
            .error(R.drawable.ic_category_placeholder)
            .into(holder.imvAdOrBannerVH)
        // Clips the image to the view's outline, so a shaped background also shapes the picture.
        holder.imvAdOrBannerVH?.clipToOutline = true
        holder.imvAdOrBannerVH?.setOnClickListener {
            // Missing link fields are sent as empty strings, while product and category may be
            // passed as null.
            listener.onBannerClick(
                detail?.linkTo ?: "",
                detail?.webLink ?: "",
                detail?.linkTo ?: "",
                detail?.product,
                detail?.category
            )
        }
    }

    override fun getItemCount(): Int {
        // A single placeholder item is shown while no banner list is set
        return adBannersList?.size ?: 1
    }

}
