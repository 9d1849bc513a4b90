/*
 * Shows a non-cancelable progress dialog and keeps it in one shared field, so later calls from
 * anywhere can replace it or dismiss it.
 */
@file:Suppress("DEPRECATION")

package com.jalravex.fast.frame.fastlib.util.dialog

import android.app.Activity
import android.app.ProgressDialog

object TipDialogUtil {

    private var dialog: ProgressDialog? = null

    /** Replaces any loading dialog still open. */
    fun showLoadingDialog(activity: Activity, msg: String = "加载中...") {
        dismissDialog()
        dialog = ProgressDialog(activity).apply {
            setMessage(msg)
            setCancelable(false)
            show()
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        // Cleared so that repeat calls do nothing.
        dialog = null
    }
}
