// Stand-in for swipe-reveal-layout's SwipeRevealLayout (com.chauthai.swipereveallayout, not served by
// any registry). As in the library, the first child is the part behind (e.g. a delete button), kept at
// the right edge, and the second child is the main view on top: swiping the main view left reveals the
// first child; letting go past half its width leaves it open, else it closes.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isDragLocked = false
    var onSwiped: ((opened: Boolean) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    private val secondaryView: View? get() = if (childCount > 1) getChildAt(0) else null
    private val mainView: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null

    val isOpened get() = (mainView?.translationX ?: 0f) < 0f

    fun open() = setOffset(-Float.MAX_VALUE)

    fun close() = setOffset(0f)

    private fun setOffset(offset: Float) {
        val secondary = secondaryView ?: return
        mainView?.translationX = offset.coerceIn(-secondary.width.toFloat(), 0f)
        secondary.visibility = if (isOpened) VISIBLE else INVISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        secondaryView?.let { it.layout(width - paddingRight - it.measuredWidth, it.top, width - paddingRight, it.bottom) }
        if (mainView?.translationX == 0f) secondaryView?.visibility = INVISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = mainView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!isDragLocked && mainView != null &&
                abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isDragLocked || mainView == null) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                setOffset(startOffset + ev.x - downX)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if ((mainView?.translationX ?: 0f) < -(secondaryView?.width ?: 0) / 2f) open() else close()
                onSwiped?.invoke(isOpened)
            }
        }
        return true
    }
}
