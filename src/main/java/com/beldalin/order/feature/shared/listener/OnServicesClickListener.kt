/*
 * Declares one handler that receives a service type as a string.
 */
package com.beldalin.order.feature.shared.listener

interface OnServicesClickListener {

    fun onServiceClick(type: String)
}
