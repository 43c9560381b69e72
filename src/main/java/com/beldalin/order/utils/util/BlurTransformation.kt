package com.beldalin.order.utils.util

import android.content.Context
import android.graphics.Bitmap

import com.squareup.picasso.Transformation

/**
 * Blurs a Picasso image by shrinking it to an eighth of its size and stretching it back with
 * filtering; used behind product images.
 */
class BlurTransformation(context: Context) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val small = Bitmap.createScaledBitmap(source, maxOf(1, source.width / 8), maxOf(1, source.height / 8), true)
        val blurred = Bitmap.createScaledBitmap(small, source.width, source.height, true)
        small.recycle()
        source.recycle()
        return blurred
    }

    override fun key(): String = "blur"
}
