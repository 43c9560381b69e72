/*
 * Forwards a prescription upload straight to PrescriptionRepository and returns its Single
 * unchanged.
 */
package com.beldalin.order.feature.prescription

import com.beldalin.order.feature.shared.model.response.PrescriptionUploadResponse
import com.beldalin.order.feature.shared.repository.PrescriptionRepository

import io.reactivex.Single

import java.io.File

class PrescriptionInteractor {
    private val prescriptionRepository = PrescriptionRepository()

    /**
     * The token must already carry its scheme prefix.
     */
    fun postPrescription (accessToken: String,warehouseId:Int,imageFileList: List<File>, remarks: String):Single<PrescriptionUploadResponse>  {
        return prescriptionRepository.postPrescription(accessToken,warehouseId,imageFileList,remarks)
    }
}
