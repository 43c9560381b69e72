// Stand-in for the eSewa Android SDK's ESewaPayment (a vendor SDK no registry serves): what is to be
// paid, passed to ESewaPaymentActivity in the intent.
package com.esewa.android.sdk.payment

import java.io.Serializable

class ESewaPayment(
    val amount: String?,
    val productName: String?,
    val productId: String?,
    val callbackUrl: String?
) : Serializable
