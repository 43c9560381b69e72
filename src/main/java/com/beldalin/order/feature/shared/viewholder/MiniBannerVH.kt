/*
 * Holds a ViewPager, its CirclePageIndicator and a TextView, and starts a PagerTimer built on the
 * given activity as soon as the holder is constructed. The timer's callbacks set the pager's
 * current page, so rotation begins before any binding happens.
 */
package com.beldalin.order.feature.shared.viewholder

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnFinishListener
import com.beldalin.order.utils.util.PagerTimer
import com.beldalin.order.utils.util.viewpagerindicator.CirclePageIndicator

class MiniBannerVH(view: View, activity: Activity) : RecyclerView.ViewHolder(view) {
    var banner: ViewPager? = view.findViewById(R.id.vwpMiniBanner)
    var indicatorMiniBanner: CirclePageIndicator? = view.findViewById(R.id.indicatorMiniBanner)
    var currentPer: TextView? = view.findViewById(R.id.currentPer)
    /**
     * Created per holder, so every MiniBannerVH runs its own timer tied to the activity passed in.
     */
    var pagerTimer: PagerTimer = PagerTimer(activity)

    init {
        // Like BannerHomeVH: each tick moves the pager to the page the timer reports.
        pagerTimer.pageSwitcher(4, object : OnFinishListener<Int> {
            override fun onSuccess(value: Int) {
                banner?.currentItem = value
            }

            // A failure is ignored, and the pager stays on whatever page it shows.
            override fun onFailure(message: String) {
            }
        })
    }
}
