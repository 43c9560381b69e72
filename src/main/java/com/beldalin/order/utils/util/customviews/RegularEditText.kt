/*
 * A text field that loads its typeface at construction from the asset path
 * FontConstants.getROBOTOREGULAR() returns, so layouts using it need no font setup.
 */
package com.beldalin.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.beldalin.order.utils.constants.FontConstants

class RegularEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        typeface = Typeface.createFromAsset(context.assets, FontConstants.getROBOTOREGULAR())
    }
}
