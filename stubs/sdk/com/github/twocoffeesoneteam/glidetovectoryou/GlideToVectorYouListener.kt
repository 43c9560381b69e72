// Stand-in for GlideToVectorYou's listener (com.github.twocoffeesoneteam.glidetovectoryou, not served
// by any registry): told when an image load ends.
package com.github.twocoffeesoneteam.glidetovectoryou

interface GlideToVectorYouListener {
    fun onLoadFailed()

    fun onResourceReady()
}
