package com.beldalin.order.utils.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.beldalin.order.feature.shared.model.response.Products
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    private const val THUMBNAIL_SIDE = 400
    private const val UPLOAD_SIDE = 1024

    /**
     * The product's first image, or its icon when it has no images, scaled down to a thumbnail.
     */
    fun loadThumbnailImage(context: Context?, product: Products, imageView: ImageView?) {
        val url = if (product.images.isNullOrEmpty()) product.icon else product.images?.get(0)?.imageName
        imageView?.let {
            Picasso.get().load(url).resize(THUMBNAIL_SIDE, THUMBNAIL_SIDE).centerInside().onlyScaleDown().into(it)
        }
    }

    /**
     * Decodes the photo at path at no more than about UPLOAD_SIDE pixels a side and writes it as
     * a JPEG named fileName in the cache folder. Returns that file's path, or null when the photo
     * cannot be decoded.
     */
    fun resizeAndCompressImageBeforeUpload(context: Context, path: String, fileName: String): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= UPLOAD_SIDE) sampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: return null
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.path
    }
}
