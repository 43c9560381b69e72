/*
 * Supplies a ViewPager with one banner page per LandingPageDetail in dataList. instantiateItem
 * inflates pager_item, loads the banner image with Picasso, adds the page to the container and
 * returns the page as its key. isViewFromObject and destroyItem then cast that key back to
 * RelativeLayout. A page click forwards the banner's link fields, product and category to the
 * listener.
 */
package com.beldalin.order.feature.shared.viewholder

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

class BannerAdapterLandingPage(context: Context?,
                               var dataList: List<LandingPageDetail>,
                               var activiry: Activity,
                               var listener: OnLandingPageBannerClickListener,
                               var toShowMarginTopView: Boolean? = null) : PagerAdapter() {

    var context: Context? = null
    var mLayoutInflater: LayoutInflater

    init {
        this.context = context
        // The context must be non-null: a null context makes the cast of null to the non-null
        // LayoutInflater type throw during construction.
        this.mLayoutInflater = this.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The object is the page returned by instantiateItem, so pager_item's root must be a
     * RelativeLayout or this cast throws.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object` as RelativeLayout

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = dataList[position]

        val view = mLayoutInflater.inflate(R.layout.pager_item, container, false)
        val imvBanner = view.findViewById(R.id.imgViewer) as ImageView
        val vwTopMargin = view.findViewById(R.id.vwTopMargin) as View
        // Only an explicit true shows the top margin view; null, the default, and false both
        // remove it from layout.
        if (toShowMarginTopView == true) vwTopMargin.viewVisible()
        else vwTopMargin.viewGone()

        // Picasso shows the placeholder while loading and the same drawable if loading fails or
        // the image path is null.
        Picasso.get().load(banner.images).placeholder(R.drawable.ic_category_placeholder).error(R.drawable.ic_category_placeholder).into(imvBanner)

        // The PagerAdapter contract requires the page to be added to the container here;
        // destroyItem removes it again.
        container.addView(view)

        imvBanner.clipToOutline = true

        // Null linkTo or webLink values are passed as empty strings, while product and category
        // are passed unchanged.
        view.setOnClickListener {
            listener.onBannerClick(banner.linkTo ?: "", banner.webLink
                    ?: "", banner.linkTo ?: "", banner.product, banner.category)
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as RelativeLayout)
    }

}
