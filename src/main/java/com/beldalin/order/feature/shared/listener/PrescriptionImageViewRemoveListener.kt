/*
 * Declares two handlers, viewImage and removeImage, each keyed by an image position.
 */
package com.beldalin.order.feature.shared.listener

interface PrescriptionImageViewRemoveListener {

    fun viewImage(position: Int)

    fun removeImage(position: Int)
}
