// Stand-in for the eSewa Android SDK's ESewaConfiguration (a vendor SDK no registry serves): the
// merchant settings passed to ESewaPaymentActivity in the intent.
package com.esewa.android.sdk.payment

import java.io.Serializable

class ESewaConfiguration : Serializable {
    var clientId: String? = null
    var secretKey: String? = null
    var environment: String? = null

    fun clientId(clientId: String?) = apply { this.clientId = clientId }

    fun secretKey(secretKey: String?) = apply { this.secretKey = secretKey }

    fun environment(environment: String?) = apply { this.environment = environment }
}
