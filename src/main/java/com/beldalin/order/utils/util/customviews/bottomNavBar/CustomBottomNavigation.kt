package com.beldalin.order.utils.util.customviews.bottomNavBar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of equal icon cells. A tap selects the cell and reports its model; the selected icon is
 * drawn fully, the others faded.
 */
class CustomBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Model(val id: Int, val icon: Int)

    private val models = ArrayList<Model>()
    private var onClickMenuListener: ((Model) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun add(model: Model) {
        val cell = ImageView(context)
        cell.setImageResource(model.icon)
        cell.scaleType = ImageView.ScaleType.CENTER
        cell.alpha = UNSELECTED_ALPHA
        cell.setOnClickListener {
            show(model.id, true)
            onClickMenuListener?.invoke(model)
        }
        models.add(model)
        addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenuListener = listener
    }

    /**
     * Marks the cell of the model with this id as selected; anim fades the change in.
     */
    fun show(id: Int, anim: Boolean) {
        models.forEachIndexed { i, model ->
            val cell = getChildAt(i)
            cell.isSelected = model.id == id
            val alpha = if (cell.isSelected) 1f else UNSELECTED_ALPHA
            if (anim) cell.animate().alpha(alpha) else cell.alpha = alpha
        }
    }

    companion object {
        private const val UNSELECTED_ALPHA = 0.45f
    }
}
