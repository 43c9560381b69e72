// Stand-in for the wallet checkout SDK's Config and Config.Builder (com.melderel.checkout.helper, not
// served by any registry): the checkout's settings; as nothing is ever paid, only the listener is kept.
package com.melderel.checkout.helper

class Config private constructor(val listener: OnCheckOutListener) {

    @Suppress("UNUSED_PARAMETER")
    class Builder(
        publicKey: String,
        productId: String,
        productName: String,
        amount: Long,
        private val listener: OnCheckOutListener
    ) {
        fun paymentPreferences(preferences: List<PaymentPreference>) = this

        fun build() = Config(listener)
    }
}
