/*
 * Uploads prescription images as one multipart request and emits the server's
 * PrescriptionUploadResponse. postPrescription builds plain-text parts for the remarks and a fixed
 * type value, plus one image part per file. It sends them through apiService with the token and
 * warehouse id. The outcome is mapped to success or to a Throwable with a message.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.feature.shared.model.response.PrescriptionUploadResponse
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PrescriptionRepository : BaseRepository() {
    fun postPrescription(
        accessToken: String,
        warehouseId: Int,
        imageFileList: List<File>,
        remarks: String
    ): Single<PrescriptionUploadResponse> {
        return Single.create { e ->
            val textType = "text/plain".toMediaTypeOrNull()

            val remarksBody =
                RequestBody.create(textType, remarks)

            // The type field always carries the literal "note", whatever the caller passes.
            val prescriptionUploadTypeBody: RequestBody =
                RequestBody.create(textType, "note")

            val parts: ArrayList<MultipartBody.Part> = ArrayList()

            val imageType = "image/*".toMediaTypeOrNull()

            imageFileList.forEachIndexed { index, _ ->
                val requestBody: RequestBody = RequestBody.create(
                    imageType,
                    imageFileList[index]
                )
                val part: MultipartBody.Part =
                    MultipartBody.Part.createFormData(
                        "images[$index]",
                        imageFileList[index].name,
                        requestBody
                    )
                parts.add(part)
            }

            apiService?.postPrescription(
                accessToken,
                warehouseId = warehouseId,
                image = parts, remarks = remarksBody, type = prescriptionUploadTypeBody
            )?.getSubscription()
                ?.subscribe({ response ->
                    val data = response?.body()?.data
                    // Success depends only on a non-null data field, not on the status code.
                    // Without data, 401 and 500 get fixed messages, and any other status takes its
                    // message from the error body JSON.
                    if (data != null) {
                        e.onSuccess(data)
                    } else {

                        if (response.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (response.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            val jsonRes = response.errorBody()?.string() ?: ""
                            val errorMessage = getErrorMessage(jsonRes)
                            e.onError(
                                Throwable(errorMessage)
                            )
                        }
                    }
                }, {
                    // Network or conversion failures are re-emitted with only their localized
                    // message.
                    e.onError(Throwable(it.localizedMessage))
                })
        }
    }

}
