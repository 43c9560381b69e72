/*
 * Pages a list of banners in a ViewPager, one image per page. instantiateItem inflates pager_item,
 * starts a Picasso load of the banner's image into it, adds the view to the container and returns
 * that view as the page's key. destroyItem removes the same view.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.Banner
import com.squareup.picasso.Picasso

class BannerPagerAdapter(
    var context: Context,
    var dataList: List<Banner>) : PagerAdapter() {

    /**
     * Fetched once from the context and reused for every page.
     */
    var mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The page key is the inflated view that instantiateItem returns. The cast requires the
     * pager_item root to be a RelativeLayout, as the other pager_item adapters do.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // attachToRoot is false because PagerAdapter requires instantiateItem to add the page
        // itself, which happens below.
        val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)

        val imageView: ImageView = itemView.findViewById(R.id.imgViewer) as ImageView
        Picasso.get().load(dataList[position].image).into(imageView)
        container.addView(itemView)
        // The image is clipped to its view's outline, for example a rounded background shape.
        imageView.clipToOutline = true
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast matches the view that instantiateItem returned.
        container.removeView(`object` as RelativeLayout)
    }
}
