// Stand-in for the wallet checkout SDK's MelderelCheckOut (com.melderel.checkout.helper, not served by
// any registry): show() opens the checkout screen, which answers unpaid (onError, never onSuccess).
package com.melderel.checkout.helper

import android.content.Context
import android.content.Intent

class MelderelCheckOut(private val context: Context, private val config: Config) {

    fun show() {
        MelderelCheckOutActivity.pending = config
        context.startActivity(Intent(context, MelderelCheckOutActivity::class.java))
    }
}
