/*
 * Uploads prescription images with remarks and reports the outcome to PrescriptionView. A request
 * checks the network, rejects an empty image list, fetches a token through MainInteractor, then
 * chains the upload onto it with flatMap. attachView must run first, since it creates both
 * interactors and the CompositeDisposable; before that the null-safe chain builds nothing. Each
 * subscription is added to the CompositeDisposable.
 */
package com.beldalin.order.feature.prescription

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils

import io.reactivex.disposables.CompositeDisposable

import java.io.File

class PrescriptionPresenter(val context: Context):BasePresenter<PrescriptionView>() {

    private var prescriptionInteractor : PrescriptionInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: PrescriptionView) {
        super.attachView(view)
        mainInteractor  = MainInteractor()
        prescriptionInteractor  = PrescriptionInteractor()
        // Each attach replaces the CompositeDisposable with a fresh one.
        compositeDisposable = CompositeDisposable()
    }

    fun postPrescription(imageFileList: List<File>,
                         remarks: String,eventLogs: EventLogs,activity:Activity,txvView:View
                         ) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                if (validatePrescriptionPost(imageFileList,view)) {
                    // The skeleton is shown before the token fetch and hidden on success or on a
                    // non-session error.
                    view.showSkeletonLoading()
                    mainInteractor?.getToken(view.getAppDatabase(),context,eventLogs,activity, txvView,"Prescription Upload")
                        ?.flatMap{
                            // The raw token gets the Bearer prefix here, and the warehouse id is
                            // read from preferences on every call.
                            prescriptionInteractor?.postPrescription(
                                "Bearer $it",PreferenceUtils.getWarehouseIdFromPref(context),imageFileList, remarks)
                        }
                        ?.getSubscription()
                        ?.subscribe(
                            { prescriptionPostResponse ->
                                view.hideSkeletonLoading()
                                view.showToast(R.string.prescription_upload_success)
                                view.clearAllListAndRemarksAndGoBack()
                            },
                            { err ->
                                if (err.localizedMessage == "Session Expired! Please login to continue."){
                                    // Only an error whose message equals that exact text resets
                                    // data and reloads; the skeleton isn't hidden on this path.
                                    view.clearAllDataAndRelaodApp()
                                } else{
                                    view.hideSkeletonLoading()
                                    // A null message becomes an empty string before showErrorMsgs
                                    // maps it.
                                    view.showMessagePop(showErrorMsgs(err.localizedMessage ?: ""))
                                }
                            }).also { disposable ->
                            disposable?.also { compositeDisposable?.add(it) }
                        }
                }
            } else {
                // With no network, validation never runs, so the empty-list popup can't appear.
                view.showToast(R.string.error_no_network)
            }
        }
    }

/**
 * Any non-empty list passes; file contents and remarks aren't checked.
 */
private fun validatePrescriptionPost(imageFileList: List<File>, view: PrescriptionView):Boolean {
    if (imageFileList.isEmpty()){
        view.showMessagePop(R.string.images_cant_be_empty)
        return false
    }
    return true
}
}
