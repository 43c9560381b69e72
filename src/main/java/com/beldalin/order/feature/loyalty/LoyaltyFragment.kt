/*
 * Shows a modal dialog built from an inflated layout, with a transparent window and a dimmed
 * background, that the user closes with its button. onCreateDialog builds and configures the
 * dialog, then findViews looks up the button and initListener wires it, in that order.
 */
package com.beldalin.order.feature.loyalty

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.beldalin.order.R

class LoyaltyFragment:DialogFragment() {

    private var loyaltyActivity: Activity? = null
    private var mainView: View? = null
    /**
     * Kept in a field so the key listener below can reach the same dialog instance.
     */
    private var originalDialog: AlertDialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null

    private var btnGotIt: Button? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Uses the fragment's host activity, so it must run after the fragment is attached.
        alertDialogBuilder = AlertDialog.Builder(activity)
        mainView = View.inflate(activity, R.layout.loyalty_dialog_layout, null)

        alertDialogBuilder?.setView(mainView!!)

        originalDialog = alertDialogBuilder?.create()
        // The transparent window background lets the inflated layout's own background set the
        // look.
        originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A dim amount of 0.7 darkens the content behind by 70%; the !! throws if the dialog has
        // no window.
        originalDialog?.window!!.setDimAmount(0.7f)
        originalDialog?.setCancelable(false)
        originalDialog?.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog can only be closed with its button
        originalDialog?.setOnKeyListener(DialogInterface.OnKeyListener { di, i, keykeyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {
                if (keykeyEvent != null && keykeyEvent.action == KeyEvent.ACTION_UP) {
                    originalDialog?.setCanceledOnTouchOutside(false)
                    return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        })

        // Must run before initListener, or btnGotIt is still null and the safe call attaches no
        // click listener.
        findViews(mainView!!)

        initListener()

        // The same instance configured above is handed to the framework as this fragment's dialog.
        return originalDialog as AlertDialog

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    private fun findViews(mainView: View) {
        btnGotIt = mainView.findViewById(R.id.btnGotIt)
    }

    private fun initListener() {
        btnGotIt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses the dialog that onCreateDialog returned.
                dialog?.dismiss()
            }

        })
    }
}
