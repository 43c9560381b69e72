// Stand-in for the wallet checkout SDK's checkout screen (com.melderel.checkout.helper, not served by
// any registry): no wallet can be reached here, so it reports the checkout cancelled and closes.
package com.melderel.checkout.helper

import android.app.Activity
import android.os.Bundle

class MelderelCheckOutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pending?.listener?.onError("checkout", mapOf("message" to "Payment cancelled"))
        pending = null
        finish()
    }

    companion object {
        var pending: Config? = null
    }
}
