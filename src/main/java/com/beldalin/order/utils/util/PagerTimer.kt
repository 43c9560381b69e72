package com.beldalin.order.utils.util

import android.app.Activity

import com.beldalin.order.feature.shared.listener.OnFinishListener

import java.util.Timer
import java.util.TimerTask

/**
 * Turns a banner pager: every few seconds it reports the next page index on the UI thread,
 * wrapping to 0 after the last of totalPage pages, until the activity is destroyed.
 */
class PagerTimer(private val activity: Activity) {

    // set both as `totalPage =` and as setTotalPage()
    var totalPage: Int = 0
        @JvmName("assignTotalPage") set

    private var page = 0

    fun setTotalPage(count: Int) {
        totalPage = count
    }

    fun pageSwitcher(seconds: Int, listener: OnFinishListener<Int>) {
        val period = seconds * 1000L
        val timer = Timer(true)
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // the timer ends with its screen
                if (activity.isDestroyed) {
                    timer.cancel()
                    return
                }
                activity.runOnUiThread {
                    if (totalPage > 0) {
                        page = (page + 1) % totalPage
                        listener.onSuccess(page)
                    }
                }
            }
        }, period, period)
    }
}
