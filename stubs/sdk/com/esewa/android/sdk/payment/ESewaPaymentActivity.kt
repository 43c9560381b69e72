// Stand-in for the eSewa Android SDK's ESewaPaymentActivity (a vendor SDK no registry serves): no
// payment can be made here, so it answers unpaid: it closes at once with RESULT_CANCELED.
package com.esewa.android.sdk.payment

import android.app.Activity
import android.os.Bundle

class ESewaPaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
