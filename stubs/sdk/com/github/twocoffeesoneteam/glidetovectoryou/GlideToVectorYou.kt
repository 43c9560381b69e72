// Stand-in for GlideToVectorYou (com.github.twocoffeesoneteam.glidetovectoryou, not served by any
// registry): loads an image URI into an ImageView through Glide and reports the outcome. It registers
// no SVG decoder, so an SVG that Glide cannot decode ends in onLoadFailed.
package com.github.twocoffeesoneteam.glidetovectoryou

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlideToVectorYou private constructor() {
    private var context: Context? = null
    private var listener: GlideToVectorYouListener? = null

    fun with(context: Context) = apply { this.context = context }

    fun withListener(listener: GlideToVectorYouListener) = apply { this.listener = listener }

    fun load(uri: Uri, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(uri).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                listener?.onLoadFailed()
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                listener?.onResourceReady()
                return false
            }
        }).into(imageView)
    }

    companion object {
        @JvmStatic
        fun init() = GlideToVectorYou()
    }
}
