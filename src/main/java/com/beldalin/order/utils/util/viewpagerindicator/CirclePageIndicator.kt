/*
 * Draws its dots itself in onDraw from the pager adapter's count and currentPage. It registers
 * itself as the pager's page-change listener, updates currentPage only on onPageSelected and
 * forwards all three callbacks to the optional outside listener. Height follows from the radius;
 * width is whatever the parent gives.
 */
package com.beldalin.order.utils.util.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * One dot per page of the pager, the current page's dot filled. It listens to the pager itself
 * and passes the page events on to the listener set with setOnPageChangeListener.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), ViewPager.OnPageChangeListener {

    // set both as `radius =` and as setRadius()
    var radius: Float = 3 * resources.displayMetrics.density
        /**
         * JvmName keeps this generated setter from clashing with the explicit setRadius(Float); a
         * new radius changes the measured height, hence requestLayout.
         */
        @JvmName("assignRadius") set(value) {
            field = value
            requestLayout()
        }

    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var currentPage = 0
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(110, 255, 255, 255) }

    fun setViewPager(pager: ViewPager?) {
        // Detaches from the previous pager first so it no longer drives this view.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        currentPage = pager?.currentItem ?: 0
        invalidate()
    }

    fun setRadius(value: Float) {
        radius = value
    }

    fun setOnPageChangeListener(pageChangeListener: ViewPager.OnPageChangeListener) {
        listener = pageChangeListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Diameter plus vertical padding plus one pixel: a 3dp radius at density 2 is 6px, giving
        // 12 + padding + 1.
        val height = (2 * radius).toInt() + paddingTop + paddingBottom + 1
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no pager or no adapter the count is 0 and nothing is drawn.
        val count = viewPager?.adapter?.count ?: 0
        // Centres are three radii apart, leaving one radius between dots; startX centres the row,
        // e.g. 3 pages, gap 18, width 300 gives (300 − 36) / 2 = 132.
        val gap = 3 * radius
        val startX = (width - (count - 1) * gap) / 2
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * gap, y, radius, if (i == currentPage) fillPaint else pagePaint)
        }
    }

    /**
     * Only forwarded; the filled dot changes on selection, not while dragging.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
