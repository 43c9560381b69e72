// Stand-in for the wallet checkout SDK's PaymentPreference (com.melderel.checkout.helper, not served
// by any registry): the ways of paying the checkout may offer.
package com.melderel.checkout.helper

enum class PaymentPreference {
    MELDEREL
}
