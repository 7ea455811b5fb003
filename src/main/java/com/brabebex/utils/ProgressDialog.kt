/*
 * Builds and immediately shows a title-less dialog from dialog_progress with a transparent window
 * background. Outside touches do not dismiss it, so the caller must dismiss the returned dialog.
 */
package com.brabebex.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.brabebex.R

object ProgressDialog {
    fun progressDialog(context: Context?): Dialog {
        // A null context throws here.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_progress)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        return dialog
    }
}
