/*
 * Callbacks the prescription presenter uses to toggle loading and leave after upload.
 */
package com.beldalin.order.feature.prescription

import com.beldalin.order.feature.shared.base.BaseView

interface PrescriptionView :BaseView{
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun clearAllListAndRemarksAndGoBack()

}
