/*
 * A ViewPager whose touch paging can be switched off with setPagingEnabled; calls that change the
 * page in code do not pass through these touch hooks.
 */
package com.beldalin.order.utils.util.customviews.viewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When disabled, the && short-circuits, so the ViewPager never sees the event and false is
        // returned, leaving the touch to other views.
        return swipeEnabled && super.onInterceptTouchEvent(event)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(event)
    }

    fun setPagingEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

}
