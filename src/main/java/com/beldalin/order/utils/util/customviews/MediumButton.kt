/*
 * A button that loads its typeface at construction from the asset path
 * FontConstants.getROBOTOMEDIUM() returns, so layouts using it need no font setup.
 */
package com.beldalin.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.beldalin.order.utils.constants.FontConstants

class MediumButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    init {
        typeface = Typeface.createFromAsset(context.assets, FontConstants.getROBOTOMEDIUM())
    }
}
