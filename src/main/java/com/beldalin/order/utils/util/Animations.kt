package com.beldalin.order.utils.util

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * The FAQ rows' arrow turn and their answer opening and closing.
 */
object Animations {

    private const val DURATION = 200L

    /**
     * Points the arrow up when expanded, down otherwise; returns isExpanded.
     */
    fun toggleArrow(view: View, isExpanded: Boolean): Boolean {
        view.animate().setDuration(DURATION).rotation(if (isExpanded) 180f else 0f)
        return isExpanded
    }

    /**
     * Shows the view and grows it from zero to its full height.
     */
    fun expand(view: View) {
        val width = View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY)
        view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        animateHeight(view, 0, view.measuredHeight) { view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }

    /**
     * Shrinks the view to zero height, then hides it.
     */
    fun collapse(view: View) {
        animateHeight(view, view.height, 0) { view.visibility = View.GONE }
    }

    private fun animateHeight(view: View, from: Int, to: Int, onEnd: () -> Unit) {
        val animator = ValueAnimator.ofInt(from, to).setDuration(DURATION)
        animator.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            if (it.animatedFraction == 1f) onEnd()
            view.requestLayout()
        }
        animator.start()
    }
}
