/*
 * Shows one banner page per LandingPageDetail in a ViewPager. instantiateItem inflates
 * pager_item_mini_banner, loads the banner image with Picasso, adds the page to the container and
 * returns that same view as the page key. isViewFromObject and destroyItem both depend on that key
 * being the inflated root. A tap on a page passes that banner's link fields to the listener.
 */
package com.beldalin.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnLandingPageBannerClickListener
import com.beldalin.order.feature.shared.model.response.LandingPageDetail
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso

class MiniBannerAdapterLandingPage(
    var context: Context?,
    var dataList: List<LandingPageDetail>,
    var activiry: Activity,
    var listener: OnLandingPageBannerClickListener,
    var toShowMarginTopView: Boolean? = null
) : PagerAdapter() {

    /**
     * The cast result is non-null, so a null context makes this cast throw when the adapter is
     * constructed.
     */
    var mLayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The cast assumes the root of pager_item_mini_banner is a RelativeLayout, because
        // instantiateItem returns that root as the page key.
        return view == obj as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var banner = dataList[position]

        var itemView = mLayoutInflater.inflate(R.layout.pager_item_mini_banner, container, false)
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.imgViewer)
        var vwTopMargin: View = itemView.findViewById<View>(R.id.vwTopMargin)

        // The margin view is shown only for an explicit true; both null and false hide it.
        if (toShowMarginTopView == true) {
            vwTopMargin.viewVisible()
        } else {
            vwTopMargin.viewGone()
        }

        var imageUrl = banner.images
        // The category placeholder is shown while the image loads and again if loading fails.
        Picasso.get()
            .load(imageUrl)
            .placeholder(R.drawable.ic_category_placeholder)
            .error(R.drawable.ic_category_placeholder)
            .into(imageView)
        container.addView(itemView)

        imageView.clipToOutline = true

        itemView.setOnClickListener {
            // linkTo is passed as both the first and the third argument, and a null link is sent
            // as an empty string.
            listener.onBannerClick(banner.linkTo ?: "", banner.webLink ?: "", banner.linkTo ?: "", banner.product, banner.category)
        }

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as RelativeLayout)
    }
}
