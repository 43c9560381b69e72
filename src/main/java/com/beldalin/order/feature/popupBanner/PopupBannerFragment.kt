/*
 * Wraps an AlertDialog built from the popup banner layout in a DialogFragment and loads the first
 * entry of bannersList into its image with Picasso. onCreateDialog reads bannersList only once, so
 * callers must fill it through setBanners or the public field before the dialog is created. The
 * close icon, the close background and the button all dismiss the same dialog.
 */
package com.beldalin.order.feature.popupBanner

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.squareup.picasso.Picasso

/**
 * Shows the first banner in bannersList as a dimmed, transparent-background dialog that closes
 * from either close image or the "Got it" button.
 */
class PopupBannerFragment:DialogFragment() {

    private var loyaltyActivity: Activity? = null
    private var btnGotIt : Button? = null
    private var mainView: View? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var originalDialog: AlertDialog? = null
    private var bannerImage:ImageView? = null
    /**
     * Public and mutable; setBanners refills this same list rather than replacing the reference.
     */
    var bannersList:MutableList<BannerHomeModel> = mutableListOf()
    private var imvClosePopupIcon : ImageView? = null
    private var imvClosePopupBg : ImageView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialogBuilder = AlertDialog.Builder(activity)
        mainView =
            View.inflate(activity, R.layout.layout_popup_banner, null)
        alertDialogBuilder?.setView(mainView!!)
        originalDialog = alertDialogBuilder?.create()
        originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // A dim of 0.7 darkens the screen behind the transparent dialog window.
        originalDialog?.window!!.setDimAmount(0.7f)
        originalDialog?.setCancelable(true)
        originalDialog?.setCanceledOnTouchOutside(true)

        // The back key is consumed on release instead of dismissing the dialog
        originalDialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode === KeyEvent.KEYCODE_BACK) {
                // Only the release of the back key is consumed; the press and every other key
                // return false and keep default handling.
                if (event != null) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        // After the first back release, tapping outside no longer cancels the
                        // dialog for the rest of its life.
                        originalDialog?.setCanceledOnTouchOutside(false)
                        return@OnKeyListener true
                    }
                }
            }
            false
        })

        // findViews must run first; the image load and listeners use views found there and would
        // silently do nothing on null views.
        findViews(mainView!!)
        showBannerImage()
        initListener()

        return originalDialog as AlertDialog
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        imvClosePopupIcon?.setOnClickListener {
            // dialog is the one returned from onCreateDialog, so each of the three listeners
            // closes the same window.
            dialog?.dismiss()
        }
        imvClosePopupBg?.setOnClickListener {
            dialog?.dismiss()
        }
        btnGotIt?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun showBannerImage() {

        // getOrNull(0) turns an empty list into a null path instead of throwing; banners after the
        // first are never shown.
        Picasso.get().load(bannersList.getOrNull(0)?.bannerImage).into(bannerImage)
        // Clips the drawn image to the view's outline so it follows the background's shape.
        bannerImage?.clipToOutline = true



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun findViews(mainFrag:View) {
        btnGotIt = mainFrag.findViewById(R.id.btnGotIt)
        bannerImage = mainFrag.findViewById(R.id.imvBannerImage)
        imvClosePopupIcon = mainFrag.findViewById(R.id.imvClosePopupIcon)
        imvClosePopupBg = mainFrag.findViewById(R.id.imvClosePopupBg)
    }

    /**
     * Copies the items, so later changes to the caller's list don't reach the dialog; calling this
     * after creation doesn't reload the image.
     */
    fun setBanners(banners: List<BannerHomeModel>) {
        bannersList.clear()
        bannersList.addAll(banners)
    }
}
