// Stand-in for the wallet checkout SDK's OnCheckOutListener (com.melderel.checkout.helper, not
// served by any registry): the result callbacks of MelderelCheckOut.
package com.melderel.checkout.helper

interface OnCheckOutListener {
    fun onSuccess(data: Map<String, Any>)

    fun onError(action: String, errorMap: Map<String, String>)
}
