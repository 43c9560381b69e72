/*
 * Holds the home screen banner row. It sizes its ViewPager from the screen width and starts a
 * PagerTimer that moves the pager to the page index it reports. The indicator and current-page
 * label are only found here and are left for the binding adapter.
 */
package com.beldalin.order.feature.shared.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnFinishListener
import com.beldalin.order.utils.util.PagerTimer
import com.beldalin.order.utils.util.viewpagerindicator.CirclePageIndicator

class BannerHomeVH(var view: View, activity: Activity) : RecyclerView.ViewHolder(view) {

    /**
     * Property initializers run in declaration order before the init block, so banner is already
     * looked up when init resizes it.
     */
    var banner: ViewPager? = view.findViewById(R.id.vwpCategoriesBanner)
    var indicator: CirclePageIndicator? = view.findViewById(R.id.indicator)
    var lnlBanner: LinearLayout?
    var currentPer: TextView? = view.findViewById(R.id.currentPer)

    lateinit var pagerTimer: PagerTimer

    init {
        lnlBanner = view.findViewById(R.id.lnlBanner)
        banner?.run {
            layoutParams = setBannerHeight(itemView.context)
        }
        // The timer starts once, in the constructor, so it runs for each created holder whether or
        // not it is bound yet.
        pagerTimer = PagerTimer(activity)
        pagerTimer.pageSwitcher(4, object : OnFinishListener<Int> {
            override fun onSuccess(t: Int) {
                banner?.run { currentItem = t }
            }

            override fun onFailure(message: String) {
            }
        })
    }

    private fun setBannerHeight(context: Context): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(-1, (getHeight(context)))
    }

    /**
     * The item view's context must be an AppCompatActivity or the cast throws. For example, a
     * width of 1080 gives 1080 * 500 / 1100 = 490.9, which truncates to a height of 490, used with
     * -1 (match parent) width.
     */
    private fun getHeight(context: Context): Int {
        val display = (context as AppCompatActivity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return (size.x * 500 / 1100F).toInt()
    }
}
