/*
 * Home-screen banner pager built like BannerPagerAdapter, with three additions: an optional
 * top-margin view, a placeholder and error image for each Picasso load, and a page click that
 * forwards the banner's link fields to OnBannerClickListener. Each page's view is both added to
 * the container and returned as its key, and destroyItem removes it again.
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
import com.beldalin.order.feature.shared.listener.OnBannerClickListener
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso

class BannerPagerAdapterHome(
    var context: Context?,
    var dataList: List<BannerHomeModel>,
    var activity: Activity,
    var listener: OnBannerClickListener,
    var toShowMarginTopView: Boolean? = null
) : PagerAdapter() {

    /**
     * Although context is nullable, the result is cast to a non-null LayoutInflater, so a null
     * context makes construction throw.
     */
    var mLayoutInflater: LayoutInflater =
        context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val itemList = dataList[position]
        val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)

        val vwTopMargin= itemView.findViewById(R.id.vwTopMargin) as View
        // A null toShowMarginTopView counts as false and hides the margin view.
        if(toShowMarginTopView==true){
            vwTopMargin.viewVisible()
        }else{
            vwTopMargin.viewGone()
        }

        val imageView: ImageView = itemView.findViewById(R.id.imgViewer) as ImageView
        // The same drawable is shown while the image loads and if the load fails.
        Picasso.get().load(itemList.bannerImage).placeholder(R.drawable.ic_category_placeholder)
            .error(R.drawable.ic_category_placeholder).into(imageView)
        container.addView(itemView)
        imageView.clipToOutline = true

        // Null linkTo, websiteUrl and type are passed as empty strings, while product and category
        // are passed unchanged.
        itemView.setOnClickListener {
            listener.onBannerClick(
                itemList.linkTo ?: "",
                itemList.websiteUrl ?: "",
                itemList.type ?: "",
                itemList.product,
                itemList.category
            )
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as RelativeLayout)
    }
}
